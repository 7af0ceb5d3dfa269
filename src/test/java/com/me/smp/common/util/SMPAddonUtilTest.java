/*
 * Checks that SMPAddonUtil writes per-customer JSON files under client-data of the server home.
 * setUp resets the database, points server.home at a temporary folder and adds MeTenantDetails
 * rows that feed the add-on status files. The tests read the written files back through read and
 * clear the property afterwards.
 */
package com.me.smp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.smp.common.testsupport.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SMPAddonUtilTest {

    @TempDir
    Path home;
    private final SMPAddonUtil util = SMPAddonUtil.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        System.setProperty("server.home", home.toString());
        // No column names are given, so the values follow the table's column order.
        TestHost.sql("INSERT INTO \"MeTenantDetails\" VALUES (20, 1, 1), (20, 2, 0), (30, 2, 2)");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("server.home");
    }

    private JSONObject read(long customerId, String file) throws Exception {
        // Files live at client-data, then the customer id, then the file name, below the temporary
        // home.
        return new JSONObject(Files.readString(home.resolve("client-data/" + customerId + "/" + file)));
    }

    @Test
    void regeneratesTheAddOnStatusOfEachCustomer() throws Exception {
        // Customer ids may be given as Long or as numeric strings, and each customer gets its own
        // status file.
        util.regenerateAddonStatus(List.of(1L, "2"));
        assertEquals(1, read(1, "addons-status.json").getInt("BitLocker"));
        assertEquals(0, read(1, "addons-status.json").getInt("DeviceControl"));
        assertEquals(2, read(2, "addons-status.json").getInt("DeviceControl"));
        // The file of customer 2 holds five entries.
        assertEquals(5, read(2, "addons-status.json").length());
        // A non-numeric id throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> util.regenerateAddonStatus(List.of("x")));
    }

    @Test
    void regeneratesTheCustomerMetaOnlyWhenTheAgentMetaFileExists() throws Exception {
        // Without me-fw-agent-meta.json the call still returns true but writes no customer meta
        // file.
        assertTrue(util.updatedDSMetaDataFiles(1L));
        assertFalse(Files.exists(home.resolve("client-data/1/customer-meta.json")));

        Files.createDirectories(home.resolve("client-data/1"));
        Files.writeString(home.resolve("client-data/1/me-fw-agent-meta.json"), "{}");
        util.regenerateCustomerMetaData(List.of(1L));
        JSONObject meta = read(1, "customer-meta.json");
        // The customer meta holds the agent meta under me-fw-agent beside a generated_time entry.
        assertTrue(meta.has("me-fw-agent") && meta.has("generated_time"));

        // -1 gives true, while customer 99, which has no data, gives false.
        assertTrue(util.updatedDSMetaDataFiles(-1L));
        assertFalse(util.updatedDSMetaDataFiles(99L));
    }
}
