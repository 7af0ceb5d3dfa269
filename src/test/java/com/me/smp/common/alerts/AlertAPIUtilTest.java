/*
 * Exercises the alert utility against the test host database. It adds and removes user alerts for
 * policy approval and decline, adds and removes computer alerts for temporary-access requests, and
 * reads them back per module. Each test resets the host and seeds four computers whose managed
 * status and security-managed rows differ, so the listing tests can show which computers are
 * dropped. The helper queries read AlertUser and AlertResource directly, so the add and remove
 * assertions do not depend on the listing code.
 */
package com.me.smp.common.alerts;

import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.smp.common.testsupport.TestHost;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AlertAPIUtilTest {

    private final AlertAPIUtil alerts = AlertAPIUtil.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Computer 103 gets managed status 60 instead of 61, and computer 104 gets no
        // SecurityManagedResource row; only 101 and 102 meet both conditions.
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") VALUES (101, 'pc-1', 1, 1), (102, 'pc-2', 1, 1), (103, 'pc-3', 1, 1), (104, 'pc-4', 1, 1)");
        sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\") VALUES (101, 61), (102, 61), (103, 60), (104, 61)");
        sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (101), (102), (103)");
    }

    /**
     * Returns the users holding an alert row for the given mapping; mapping 1 is the approval
     * alert and 3 the decline alert, as the module test below shows.
     */
    private static Object users(long mappingId) {
        return column("SELECT \"USER_ID\" FROM \"AlertUser\" WHERE \"ALERT_MAPPING_ID\" = ?", mappingId);
    }

    /**
     * Returns the computer rows of mapping 2, the temporary-access alert, sorted so the comparison
     * does not depend on insertion order.
     */
    private static Object computers() {
        return column("SELECT \"RESOURCE_ID\" FROM \"AlertResource\" WHERE \"ALERT_MAPPING_ID\" = 2 ORDER BY 1");
    }

    @Test
    void alertsAreAddedOnceAndRemoved() {
        alerts.addPolicyApprovalRequestAlert(2L);
        // Each add is issued twice to show that a repeated add leaves a single row.
        alerts.addPolicyApprovalRequestAlert(2L);
        alerts.addPolicyDeclineRequestAlert(2L);
        alerts.addPolicyDeclineRequestAlert(2L);
        alerts.addTAAgentRequestAlert(101L);
        alerts.addTAAgentRequestAlert(101L);
        alerts.addTAAgentRequestAlert(102L);
        assertEquals(List.of(2L), users(1));
        assertEquals(List.of(2L), users(3));
        assertEquals(List.of(101L, 102L), computers());

        alerts.removePolicyApprovalRequestAlert(2L);
        assertEquals(List.of(), users(1));
        assertEquals(List.of(2L), users(3));
        alerts.removePolicyDeclineRequestAlert(2L);
        // A second removal of an alert that is already gone does not fail.
        alerts.removePolicyDeclineRequestAlert(2L);
        assertEquals(List.of(), users(3));
        alerts.removeTAAgentRequestAlert(101L);
        assertEquals(List.of(102L), computers());
        // The variant with policy removes the computer row in the same way.
        alerts.removeTAAgentRequestAlertWithPolicy(102L);
        assertEquals(List.of(), computers());
    }

    @Test
    void anUnconfiguredAlertIsLeftAlone() {
        // With mapping rows 1 and 2 deleted, the lookup yields 0 and the adds below write nothing.
        sql("DELETE FROM \"AlertToModuleMapping\" WHERE \"ALERT_MAPPING_ID\" IN (1, 2)");
        assertEquals(0L, AlertDataProvider.getInstance().getAlertMappingId("Device Policy", "Technician policy Approval Request"));
        alerts.addPolicyApprovalRequestAlert(2L);
        alerts.addTAAgentRequestAlert(101L);
        assertEquals(0L, value("SELECT COUNT(*) FROM \"AlertUser\""));
        assertEquals(0L, value("SELECT COUNT(*) FROM \"AlertResource\""));
    }

    @Test
    void alertsOfAModuleCarryTheirRolesUsersAndComputers() throws Exception {
        alerts.addPolicyDeclineRequestAlert(2L);
        // Decline alerts for users 2 and 1 put both users under mapping 3, while mapping 1 has no
        // users.
        alerts.addPolicyDeclineRequestAlert(1L);
        Map<Object, HashMap<String, Object>> byMapping = alerts.getAlertsByModule(1L).stream()
                .collect(Collectors.toMap(a -> a.get("alertMappingId"), a -> a));
        assertEquals(2, byMapping.size());
        HashMap<String, Object> approval = byMapping.get(1L);
        assertEquals("Device Policy", approval.get("moduleName"));
        assertEquals("Technician policy Approval Request", approval.get("alertName"));
        assertEquals("Alert", approval.get("alertType"));
        assertEquals("Policy approval requested", approval.get("headerContent"));
        assertEquals(List.of("Common_Write"), approval.get("applicableRole"));
        assertEquals(List.of(), approval.get("users"));
        HashMap<String, Object> declined = byMapping.get(3L);
        assertEquals("Info", declined.get("alertType"));
        assertEquals(1, declined.get("closeAction"));
        assertEquals(2, declined.get("priority"));
        assertEquals(Set.of("Common_Read", "Common_Write"), Set.copyOf((List<?>) declined.get("applicableRole")));
        assertEquals(Set.of(Map.of("resourceID", 1L, "userName", "admin"), Map.of("resourceID", 2L, "userName", "scoped tech")),
                Set.copyOf((List<?>) declined.get("users")));
        assertEquals(List.of(), declined.get("computers"));
    }

    @Test
    void temporaryAccessAlertsListOnlyManagedComputersInTheTechniciansScope() throws Exception {
        for (long computer = 101; computer <= 104; computer++) {
            alerts.addTAAgentRequestAlert(computer);
        }
        // Adds were issued for all four computers, but the listing holds only 101 and 102, the two
        // that are both at status 61 and security managed.
        assertEquals(List.of(101L, 102L), computerIds());

        // After HostSession.login(2L, 1L), the listing counts only computers mapped to login 2;
        // with none mapped, the module returns no alert at all rather than one with an empty list.
        HostSession.login(2L, 1L);
        assertEquals(List.of(), alerts.getAlertsByModule(2L));
        sql("INSERT INTO \"UserResourceMapping\" (\"LOGIN_ID\", \"RESOURCE_ID\") VALUES (2, 102), (2, 103), (1, 101)");
        // Of the computers mapped to login 2, 103 is left out as in the unscoped listing, and 101
        // is mapped only to login 1.
        assertEquals(List.of(102L), computerIds());
    }

    /**
     * Lists module 2, expects exactly one alert restricted to Common_Write, and returns its
     * computer ids sorted.
     */
    private List<Object> computerIds() throws Exception {
        List<HashMap<String, Object>> module = alerts.getAlertsByModule(2L);
        assertEquals(1, module.size());
        assertEquals(List.of("Common_Write"), module.get(0).get("applicableRole"));
        return ((List<Map<String, Object>>) module.get(0).get("computers")).stream()
                .map(c -> c.get("resourceID")).sorted().collect(Collectors.toList());
    }
}
