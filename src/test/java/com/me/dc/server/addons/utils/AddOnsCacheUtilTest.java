/*
 * Checks the cached set of enabled add-ons. On a miss it is loaded from the agent-status rows and
 * then served from the cache even after those rows are deleted. Adding, replacing and removing
 * names change the cached set, and an emptied set reads as a miss.
 */
package com.me.dc.server.addons.utils;

import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.smp.common.testsupport.TestHost;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AddOnsCacheUtilTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Agents 20 and 40 have status 1 and 2, and agent 30 has 0. The loaded set is therefore
        // BitLocker and EndpointDLP, without DeviceControl.
        sql("INSERT INTO \"MeTenantDetails\" VALUES (20, 1, 1), (40, 1, 2), (30, 1, 0)");
    }

    @Test
    void aMissLoadsTheEnabledAddOnsFromTheAgentStatusAndCachesThem() {
        assertEquals(Set.of("BitLocker", "EndpointDLP"), AddOnsCacheUtil.getAddOnsParamCache());
        sql("DELETE FROM \"MeTenantDetails\"");
        assertEquals(Set.of("BitLocker", "EndpointDLP"), AddOnsCacheUtil.getAddOnsParamCache());
    }

    @Test
    void addAndRemoveChangeTheCachedSet() {
        // Adding to a cache that was never loaded gives a set of just that name, not the set from
        // the agent rows.
        AddOnsCacheUtil.addOrUpdateAddOnsParamsCache("DeviceControl");
        assertEquals(Set.of("DeviceControl"), AddOnsCacheUtil.getAddOnsParamCache());
        AddOnsCacheUtil.updateAddOnsParamsCache(new HashSet<>(Set.of("BitLocker", "DeviceControl")));
        AddOnsCacheUtil.removeAddOnInCache("DeviceControl");
        assertEquals(Set.of("BitLocker"), AddOnsCacheUtil.getAddOnsParamCache());
        // Removing the last one leaves an empty set, which reads as a miss.
        AddOnsCacheUtil.removeAddOnInCache("BitLocker");
        assertEquals(Set.of("BitLocker", "EndpointDLP"), AddOnsCacheUtil.getAddOnsParamCache());
    }
}
