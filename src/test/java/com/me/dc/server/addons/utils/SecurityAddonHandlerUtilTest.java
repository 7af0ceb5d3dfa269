/*
 * Tests the add-on status helper. It covers the cache-first disabled check and the syncing of
 * dependent add-ons from agent status, with their pre- and post-handling calls. It also covers
 * status writes that skip MSP, provisioning-status updates for known and unknown agents,
 * agent-dependency checks and the policy-trash decision. SecurityModuleHandler records the handler
 * calls, and the UESParams and MeTenantDetails rows show the stored results.
 */
package com.me.dc.server.addons.utils;

import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.dc.server.addons.listener.handler.SecurityAddonListenerHandler;
import com.me.devicemanagement.framework.server.cache.CacheAccessAPI;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.securityaddons.standin.addons.SecurityModuleHandler;
import com.me.smp.common.testsupport.TestHost;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SecurityAddonHandlerUtilTest {

    private final SecurityAddonHandlerUtil util = new SecurityAddonHandlerUtil();
    private final CacheAccessAPI cache = ApiFactoryProvider.getCacheAccessAPI();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        SecurityAddonListenerHandler.handlerClassMapList = null;
        // SecurityModuleHandler keeps its recorded calls in a shared static list. Clearing it lets
        // each test compare exactly the calls it caused.
        SecurityModuleHandler.calls().clear();
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("isMSP");
    }

    private static Object param(String name) {
        return value("SELECT \"PARAM_VALUE\" FROM \"UESParams\" WHERE \"PARAM_NAME\" = ?", name);
    }

    /**
     * Builds a one-element update setting the given agent to status 1 for tenant 1.
     */
    private static JSONArray statusUpdate(long agentId) {
        return new JSONArray().put(new JSONObject().put("APPLICATION_AGENT_ID", agentId).put("TENANT_REF_ID", 1L).put("STATUS", 1));
    }

    @Test
    void isAddonDisabledReadsTheCacheFirstThenTheAgentOrTheSecurityRow() {
        sql("INSERT INTO \"MeTenantDetails\" VALUES (20, 1, 1)");
        // A cached 0 for BitLocker is read before the tenant row with status 1, so BitLocker
        // counts as disabled.
        cache.putCache("BitLocker_Addon_Status", 0, 2);
        assertTrue(util.isAddonDisabled("BitLocker"));

        sql("INSERT INTO \"MeTenantDetails\" VALUES (30, 1, 2)");
        assertFalse(util.isAddonDisabled("DeviceControl"));
        // DeviceControl misses the cache, so it takes agent 30's status 2 and caches it.
        assertEquals(2, cache.getCache("DeviceControl_Addon_Status", 2));
        // No status for the customer: disabled, and cached as 0.
        assertTrue(util.isAddonDisabled("EndpointDLP"));
        assertEquals(0, cache.getCache("EndpointDLP_Addon_Status", 2));

        sql("UPDATE \"AddOns\" SET \"ADDON_STATUS\" = 1 WHERE \"ADD_ON_NAME\" = 'Security'");
        // Security is read from its AddOns row and is not cached. Antivirus, with neither a status
        // nor an agent row, is disabled.
        assertFalse(util.isAddonDisabled("Security"));
        assertNull(cache.getCache("Security_Addon_Status", 2));
        assertTrue(util.isAddonDisabled("Antivirus"));
    }

    @Test
    void updateDependentAddonHandlesADependencyOnlyWhenItsAgentStatusChanges() {
        sql("INSERT INTO \"MeTenantDetails\" VALUES (40, 1, 1), (30, 1, 0)");
        // The first call copies agent 40's status 1 into AddOnStatus for add-on 30, which is
        // DeviceControl, and runs both pre- and post-handling.
        util.updateDependentAddon();
        assertEquals(1, value("SELECT \"AGENT_STATUS\" FROM \"AddOnStatus\" WHERE \"ADD_ON_ID\" = 30 AND \"CUSTOMER_ID\" = 1"));
        List<String> handled = List.of("DeviceControl dependentAddOnPreHandling 1 1 true", "DeviceControl dependentAddOnPostHandling 1 1 true");
        assertEquals(handled, SecurityModuleHandler.calls());

        // A second call with the agent status unchanged makes no handler calls.
        util.updateDependentAddon();
        assertEquals(handled, SecurityModuleHandler.calls());

        sql("INSERT INTO \"SyMParameter\" VALUES ('managedPreference', 'limit')");
        // With managedPreference set to limit, the stored status becomes 2, and the call recorded
        // at index 3 is post-handling with status 2.
        util.updateDependentAddon();
        assertEquals(2, value("SELECT \"AGENT_STATUS\" FROM \"AddOnStatus\" WHERE \"ADD_ON_ID\" = 30"));
        assertEquals("DeviceControl dependentAddOnPostHandling 2 1 true", SecurityModuleHandler.calls().get(3));
    }

    @Test
    void updateAddOnStatusWritesTheCurrentCustomerButNothingOnMsp() throws Exception {
        // Status 1 is written for BitLocker's agent 20 under customer 1 and cached as well.
        util.updateAddOnStatus(1, List.of("BitLocker", "Antivirus"));
        assertEquals(1, value("SELECT \"STATUS\" FROM \"MeTenantDetails\" WHERE \"APPLICATION_AGENT_ID\" = 20 AND \"TENANT_REF_ID\" = 1"));
        assertEquals(1, cache.getCache("BitLocker_Addon_Status", 2));

        System.setProperty("isMSP", "true");
        // With isMSP true, a call with status 0 leaves both the row and the cache at 1.
        util.updateAddOnStatus(0, List.of("BitLocker"));
        assertEquals(1, value("SELECT \"STATUS\" FROM \"MeTenantDetails\" WHERE \"APPLICATION_AGENT_ID\" = 20"));
        assertEquals(1, cache.getCache("BitLocker_Addon_Status", 2));
    }

    @Test
    void agentStatusUpdateStoresSuccessOrTheFailureOfAnUnknownAgent() {
        // Agent 30 is known, so the update returns 0, stores "0" under its parameter and sets its
        // tenant status to 1.
        assertEquals(0, util.processMEAgentStatusUpdate(statusUpdate(30)));
        assertEquals("0", param("meagent_prov_status_30"));
        assertEquals(1, value("SELECT \"STATUS\" FROM \"MeTenantDetails\" WHERE \"APPLICATION_AGENT_ID\" = 30"));

        // Unknown agent 999 gives 412 and stores nothing. proceedMEStatusUpdate still returns
        // true, stores "412" and queues no scheduler request.
        assertEquals(412, util.processMEAgentStatusUpdate(statusUpdate(999)));
        assertNull(param("meagent_prov_status_999"));
        assertTrue(util.proceedMEStatusUpdate(statusUpdate(999)));
        assertEquals("412", param("meagent_prov_status_999"));
        assertTrue(ApiFactoryProvider.getSchedulerAPI().getRequests().isEmpty());
    }

    @Test
    void anAgentIsDisabledUnlessTheAgentDependingOnItIsOn() {
        // DeviceControl's agent counts as disabled until agent 40 is on.
        assertTrue(util.isAddonAgentDisabled("DeviceControl"));
        sql("INSERT INTO \"MeTenantDetails\" VALUES (40, 1, 1)");
        assertFalse(util.isAddonAgentDisabled("DeviceControl"));
        sql("INSERT INTO \"MeTenantDetails\" VALUES (20, 1, 1)");
        // BitLocker stays disabled even with its own agent 20 on, and Antivirus, which has no
        // rows, is disabled too.
        assertTrue(util.isAddonAgentDisabled("BitLocker"));
        assertTrue(util.isAddonAgentDisabled("Antivirus"));
    }

    @Test
    void policiesAreTrashedOnlyForAnOffModuleTurnedOnForAnEnabledChild() {
        // Only arguments 0, 2 and true give true. A first argument of 1, a second of 0 or a false
        // third argument each give false.
        assertTrue(util.getTrashPoliciesFlag(0, 2, true));
        assertFalse(util.getTrashPoliciesFlag(1, 2, true));
        assertFalse(util.getTrashPoliciesFlag(0, 0, true));
        assertFalse(util.getTrashPoliciesFlag(0, 1, false));
    }
}
