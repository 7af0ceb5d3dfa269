/*
 * Tests how the security add-on handler rows are loaded and registered. The load reads the AddOns
 * rows in order and instantiates each handler class. It records each module's startup status only
 * when the SyMParameter flag is set, and stops at a class that cannot be loaded. Registering adds
 * each loaded handler to both listener lists, and deregistering removes them again.
 */
package com.me.dc.server.addons.listener.handler;

import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.me.securityaddons.standin.addons.BitLockerAddOnHandler;
import com.me.smp.common.testsupport.TestHost;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SecurityAddonListenerHandlerTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Nulling the static list makes getHandlerClassMapList load again from this test's freshly
        // reset rows.
        SecurityAddonListenerHandler.handlerClassMapList = null;
    }

    private static List<Object> column(List<HashMap<String, Object>> maps, String key) {
        return maps.stream().map(m -> m.get(key)).collect(Collectors.toList());
    }

    @Test
    void loadsTheModuleHandlersWithTheirStartupStatus() {
        // The SyMParameter row turns the startup status on, and agent 20 gets status 2 for
        // BitLocker. The Security row is set to type 1 and status 1.
        sql("INSERT INTO \"SyMParameter\" VALUES ('POST_PPM_SECURITY_MODULE_INITIALIZATION_NEEDED', 'Yes')");
        sql("INSERT INTO \"MeTenantDetails\" VALUES (20, 1, 2)");
        sql("UPDATE \"AddOns\" SET \"ADDON_TYPE\" = 1, \"ADDON_STATUS\" = 1 WHERE \"ADD_ON_NAME\" = 'Security'");

        List<HashMap<String, Object>> handlers = SecurityAddonListenerHandler.getHandlerClassMapList();

        assertEquals(List.of("Security", "ApplicationControl", "BitLocker", "DeviceControl", "EndpointDLP", "BrowserSecurity"), column(handlers, "ADD_ON_NAME"));
        // Security takes its ADDON_STATUS 1 and BitLocker the agent status 2. Modules without a
        // tenant row get 0.
        assertEquals(List.of(1, 0, 2, 0, 0, 0), column(handlers, "ADDONSTATUS_DURING_SERVER_STARTUP"));
        assertInstanceOf(BitLockerAddOnHandler.class, handlers.get(2).get("ADDON_HANDLER_INSTANCE"));
    }

    @Test
    void withoutTheParameterOnlySecurityRecordsAStartupStatus() {
        sql("UPDATE \"AddOns\" SET \"ADDON_TYPE\" = 1 WHERE \"ADD_ON_NAME\" = 'Security'");
        List<HashMap<String, Object>> handlers = SecurityAddonListenerHandler.getHandlerClassMapList();
        // Without the parameter only the first entry, Security, gets the startup key at all.
        assertEquals(0, handlers.get(0).get("ADDONSTATUS_DURING_SERVER_STARTUP"));
        assertFalse(handlers.get(1).containsKey("ADDONSTATUS_DURING_SERVER_STARTUP"));
    }

    @Test
    void aBadHandlerClassStopsTheLoadKeepingTheRowsBeforeIt() {
        sql("INSERT INTO \"AddOns\" VALUES (25, 'Antivirus', 'com.example.NoSuchHandler', 0, 1)");
        // The unloadable Antivirus row stops the load after ApplicationControl and BitLocker.
        // Security is absent because its ADDON_TYPE is not set to 1 in this test.
        assertEquals(List.of("ApplicationControl", "BitLocker"), column(SecurityAddonListenerHandler.getHandlerClassMapList(), "ADD_ON_NAME"));
    }

    @Test
    void registersAndDeregistersEachHandlerAsBothListenerTypes() {
        SecurityAddonListenerHandler.getHandlerClassMapList();
        SecurityAddonListenerHandler listeners = SecurityAddonListenerHandler.getInstance();
        int handlers = listeners.getModuleSpecificApplicationHandlerList().size();
        int freeEdition = listeners.getModuleSpecificFreeEditionListenerList().size();

        listeners.registerSecurityModules();
        // Sizes are compared with those taken before registering, so entries already in the lists
        // don't matter. The five added match the five modules loaded while Security is left out.
        assertEquals(handlers + 5, listeners.getModuleSpecificApplicationHandlerList().size());
        assertEquals(freeEdition + 5, listeners.getModuleSpecificFreeEditionListenerList().size());

        listeners.deregisterSecurityModules();
        assertEquals(handlers, listeners.getModuleSpecificApplicationHandlerList().size());
        assertEquals(freeEdition, listeners.getModuleSpecificFreeEditionListenerList().size());
    }
}
