/*
 * Drives AddonService enable and disable against the test host database and a recording
 * SecurityModuleHandler. The tests check tenant status, the agent provisioning parameter, the
 * status cache, role grants, the application flag, dependent add-on status and the order of
 * handler calls. disableAddon takes a module name, while enableOrDisableAddon takes a status and
 * the handler found by the handler helper. Each test resets the host, drops the cached handler
 * list and the recorded calls, and seeds an active Security Manager role, whose status shows
 * whether it was switched off.
 */
package com.me.smp.common.api.v1.service;

import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.me.dc.server.addons.listener.handler.SecurityAddonListenerHandler;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.securityaddons.standin.addons.EndpointDLPAddOnHandler;
import com.me.securityaddons.standin.addons.SecurityModuleHandler;
import com.me.smp.common.testsupport.TestHost;
import java.util.List;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AddonServiceTest {

    private final AddonService service = new AddonService();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Cleared so that the handler list is not reused from an earlier test.
        SecurityAddonListenerHandler.handlerClassMapList = null;
        SecurityModuleHandler.calls().clear();
        sql("INSERT INTO \"UMRole\" (\"UM_ROLE_NAME\", \"STATUS\") VALUES ('Security Manager', 1)");
    }

    @AfterEach
    void tearDown() {
        // A test that sets isMSP would otherwise leak MSP mode into later tests.
        System.clearProperty("isMSP");
    }

    /**
     * Returns the STATUS of one agent for one tenant; in these tests agent 40 changes with
     * EndpointDLP and agent 20 with BitLocker.
     */
    static Object status(long agentId, long customerId) {
        return value("SELECT \"STATUS\" FROM \"MeTenantDetails\" WHERE \"APPLICATION_AGENT_ID\" = ? AND \"TENANT_REF_ID\" = ?", agentId, customerId);
    }

    /**
     * Counts grants of the two roles across all accounts.
     */
    static Object grants(long firstRole, long secondRole) {
        return value("SELECT COUNT(*) FROM \"AaaAuthorizedRole\" WHERE \"ROLE_ID\" IN (?, ?)", firstRole, secondRole);
    }

    @Test
    void disablingAModuleSwitchesItOffWithItsRolesDependentsAndTheSecurityManager() {
        // EndpointDLP on, DeviceControl off but kept on for the agent by EndpointDLP.
        sql("INSERT INTO \"MeTenantDetails\" VALUES (40, 1, 1), (30, 1, 0)");
        sql("INSERT INTO \"AddOnStatus\" VALUES (30, 1, 0, 1, 0)");
        // Roles 107 and 108 are granted to accounts 1 and 3, four rows that disabling must remove.
        sql("INSERT INTO \"AaaAuthorizedRole\" VALUES (1, 107), (1, 108), (3, 107), (3, 108)");
        sql("INSERT INTO \"DMApplication\" VALUES ('EndpointDLP', TRUE)");

        assertEquals("EndpointDLP Addon Disabled Successfully.", service.disableAddon("EndpointDLP"));

        assertEquals(0, status(40, 1));
        assertEquals("0", value("SELECT \"PARAM_VALUE\" FROM \"UESParams\" WHERE \"PARAM_NAME\" = 'meagent_prov_status_40'"));
        assertEquals(0, ApiFactoryProvider.getCacheAccessAPI().getCache("EndpointDLP_Addon_Status", 2));
        assertEquals(0L, grants(107, 108));
        assertEquals(false, value("SELECT \"IS_ENABLED\" FROM \"DMApplication\" WHERE \"APPLICATION_NAME\" = 'EndpointDLP'"));
        assertEquals(0, value("SELECT \"AGENT_STATUS\" FROM \"AddOnStatus\" WHERE \"ADD_ON_ID\" = 30"));
        // Outside MSP mode, the Security Manager role is set to status 0 as well.
        assertEquals(0, value("SELECT \"STATUS\" FROM \"UMRole\""));
        assertEquals("enabled", value("SELECT \"PARAM_VALUE\" FROM \"SyMParameter\" WHERE \"PARAM_NAME\" = 'DCP_DRIVER_FOR_USB_CONFIGURATION'"));
        // Order matters: the module is handled first, then its dependent with false as the last
        // value, and rolesUpdated comes once at the end.
        assertEquals(List.of("EndpointDLP addOnPreHandling 0 1", "EndpointDLP addOnPostHandling 0 1",
                "DeviceControl dependentAddOnPreHandling 0 1 false", "DeviceControl dependentAddOnPostHandling 0 1 false",
                "EndpointDLP rolesUpdated"), SecurityModuleHandler.calls());
    }

    @Test
    void onMspAModuleIsDisabledForEachCustomerAndTheSecurityManagerStays() {
        // With isMSP set and a second customer mapped to login 1, the module is handled per
        // customer, 1 then 2, and roles are updated once after both; the Security Manager role
        // keeps status 1.
        System.setProperty("isMSP", "true");
        sql("INSERT INTO \"CustomerInfo\" VALUES (2)");
        sql("INSERT INTO \"LoginUserCustomerMapping\" VALUES (1, 2)");
        sql("INSERT INTO \"MeTenantDetails\" VALUES (20, 1, 1), (20, 2, 1)");

        assertEquals("BitLocker Addon Disabled Successfully.", service.disableAddon("BitLocker"));

        assertEquals(0, status(20, 1));
        assertEquals(0, status(20, 2));
        assertEquals(List.of("BitLocker addOnPreHandling 0 1", "BitLocker addOnPostHandling 0 1",
                "BitLocker addOnPreHandling 0 2", "BitLocker addOnPostHandling 0 2", "BitLocker rolesUpdated"), SecurityModuleHandler.calls());
        assertEquals(1, value("SELECT \"STATUS\" FROM \"UMRole\""));
    }

    @Test
    void refusesSecurityNullAndUnknownNames() {
        // Each refusal returns a message instead of throwing, and none of them reaches a handler.
        assertEquals("Security Addon can't be disabled from here.", service.disableAddon("Security"));
        assertEquals("Addon name is null", service.disableAddon(null));
        assertEquals("Invalid Addon Name Provided", service.disableAddon("Antivirus"));
        assertEquals(List.of(), SecurityModuleHandler.calls());
    }

    @Test
    void enablingAModuleGrantsItsRolesAndKeepsItsDependencyOnForTheAgent() throws Exception {
        AddOnsApplicationHandler dlp = handler("EndpointDLP");

        // Status 1 enables the module, with the handler taken from SecurityAddonListenerHandler's
        // list.
        service.enableOrDisableAddon("EndpointDLP", 1, dlp);

        assertEquals(1, status(40, 1));
        assertEquals(1, ApiFactoryProvider.getCacheAccessAPI().getCache("EndpointDLP_Addon_Status", 2));
        // With no grant rows seeded, enabling yields four grants of roles 107 and 108.
        assertEquals(4L, grants(107, 108));
        assertEquals(true, value("SELECT \"IS_ENABLED\" FROM \"DMApplication\" WHERE \"APPLICATION_NAME\" = 'EndpointDLP'"));
        // The dependency's AddOnStatus row for customer 1 has status 0 but agent status 1; unlike
        // disabling, rolesUpdated is recorded before the dependent calls.
        assertEquals(1, value("SELECT \"AGENT_STATUS\" FROM \"AddOnStatus\" WHERE \"ADD_ON_ID\" = 30 AND \"CUSTOMER_ID\" = 1 AND \"STATUS\" = 0"));
        // Its dependency has no agent status row for any tenant yet, so it is handled once, when its AddOnStatus row is created.
        assertEquals(List.of("EndpointDLP addOnPreHandling 1 1", "EndpointDLP addOnPostHandling 1 1", "EndpointDLP rolesUpdated",
                "DeviceControl dependentAddOnPreHandling 1 1 true", "DeviceControl dependentAddOnPostHandling 1 1 true"), SecurityModuleHandler.calls());
    }

    @Test
    void aFailedHandlingIsRevertedAndReportedWithoutUpdatingTheCache() {
        sql("INSERT INTO \"MeTenantDetails\" VALUES (40, 1, 1)");
        // Pre-handling throws, so the service has to undo the step.
        AddOnsApplicationHandler failing = new EndpointDLPAddOnHandler() {
            @Override
            public void addOnPreHandling(int status, JSONObject details) {
                throw new IllegalStateException("agent busy");
            }
        };

        // The exception reaches the caller, the cache stays unset, and the reverts are recorded
        // post-handling first, with null as the recorded name.
        assertThrows(Exception.class, () -> service.enableOrDisableAddon("EndpointDLP", 0, failing));
        assertNull(ApiFactoryProvider.getCacheAccessAPI().getCache("EndpointDLP_Addon_Status", 2));
        assertEquals(List.of("null addOnPostHandlingRevert 0 1", "null addOnPreHandlingRevert 0 1"), SecurityModuleHandler.calls());
    }

    /**
     * Returns the ADDON_HANDLER_INSTANCE of the entry whose ADD_ON_NAME matches; orElseThrow
     * throws NoSuchElementException when no entry matches.
     */
    static AddOnsApplicationHandler handler(String name) {
        return (AddOnsApplicationHandler) SecurityAddonListenerHandler.getHandlerClassMapList().stream()
                .filter(m -> name.equals(m.get("ADD_ON_NAME"))).findFirst().orElseThrow().get("ADDON_HANDLER_INSTANCE");
    }
}
