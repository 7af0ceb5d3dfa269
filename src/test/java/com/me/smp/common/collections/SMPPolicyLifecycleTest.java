/*
 * Tests the policy lifecycle in SMPPolicyDataProvider: publish, decline, trash, restore and
 * delete, together with counts, listings, availability checks, the trash schedule and Policy row
 * building. Each test resets TestHost, points the server.home property at a fresh JUnit temporary
 * directory and clears it afterwards, then inserts its own policies through the static policy
 * helper, which SMPPolicyAssociationTest also uses. Results are read back with plain SQL through
 * value and column, alert recipients through the AlertUser table and approval counters through
 * METrackJSONFileUtil.
 */
package com.me.smp.common.collections;

import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.smp.common.testsupport.TestHost;
import com.me.smp.common.util.METrackJSONFileUtil;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Publishing, declining, trashing, restoring and deleting policies, and the listings and checks over them. */
class SMPPolicyLifecycleTest {

    private final SMPPolicyDataProvider provider = SMPPolicyDataProvider.getInstance();

    @TempDir
    Path home;

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Set after the reset, so server.home names a directory no other test uses.
        System.setProperty("server.home", home.toString());
    }

    @AfterEach
    void tearDown() {
        // Cleared so the property does not outlive this class's tests.
        System.clearProperty("server.home");
    }

    /** A policy of the customer, created by user 2 at 1700000000123 ms. */
    static void policy(long id, String name, String type, int platform, int status, boolean deleted, long customer) {
        // MODIFIED_TIME is fixed at 1700000500999 and MODIFIED_BY left unset, so any MODIFIED_BY
        // value read later was written by the call under test.
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_NAME\", \"POLICY_TYPE\", \"PLATFORM_ID\", \"STATUS\", \"IS_DELETED\", \"CREATED_BY\", \"CREATED_TIME\", \"MODIFIED_TIME\") VALUES (?, ?, ?, ?, ?, ?, 2, 1700000000123, 1700000500999)",
                id, name, type, platform, status, deleted);
        // This row decides which customer owns the policy, the basis of every other-customer case
        // below.
        sql("INSERT INTO \"PolicyToCustomerRel\" (\"POLICY_ID\", \"CUSTOMER_ID\") VALUES (?, ?)", id, customer);
    }

    private static void mapToConfigData(long policyId, long configDataId) {
        // MERGE rather than INSERT, so two policies may share a config data id without a
        // duplicate-key failure.
        sql("MERGE INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (?, 2000)", configDataId);
        sql("INSERT INTO \"CFGDataToPolicy\" (\"CONFIG_DATA_ID\", \"POLICY_ID\") VALUES (?, ?)", configDataId, policyId);
    }

    private static Object status(long policyId) {
        return value("SELECT \"STATUS\" FROM \"Policy\" WHERE \"POLICY_ID\" = ?", policyId);
    }

    private static List<Object> alertUsers(long mappingId) {
        // Ordered by user id so the list compares stably.
        return column("SELECT \"USER_ID\" FROM \"AlertUser\" WHERE \"ALERT_MAPPING_ID\" = ? ORDER BY \"USER_ID\"", mappingId);
    }

    @Test
    void publishingAWaitingPolicyClearsTheApprovalAlertAndCountsTheApproval() {
        policy(1, "USB block", "Device", 1, 1, false, 1);
        policy(2, "Mac draft", "Device", 2, 0, false, 1);
        policy(3, "Other customer", "Device", 1, 1, false, 2);
        // Mapping 1 is the alert that publishing must clear; user 2 is its only recipient.
        sql("INSERT INTO \"AlertUser\" (\"ALERT_MAPPING_ID\", \"USER_ID\") VALUES (1, 2)");

        // Publishing sets STATUS 2, stamps MODIFIED_BY 1, empties mapping 1 and raises the
        // Approved counter to 1.
        assertTrue(provider.publishPolicy(1L, 1L, 1L));
        assertEquals(2, status(1));
        assertEquals(1L, value("SELECT \"MODIFIED_BY\" FROM \"Policy\" WHERE \"POLICY_ID\" = 1"));
        assertEquals(List.of(), alertUsers(1));
        assertEquals(1L, METrackJSONFileUtil.gettrackingParams("Approved", null));

        // Policy 2 starts at status 0 on platform 2; it is still published, but the MAC_Approved
        // counter stays unset.
        assertTrue(provider.publishPolicy(2L, 1L, 1L));
        assertEquals(2, status(2));
        assertNull(METrackJSONFileUtil.gettrackingParams("MAC_Approved", null));
        // True, but a policy of another customer is left as it was.
        assertTrue(provider.publishPolicy(3L, 1L, 1L));
        assertEquals(1, status(3));
    }

    @Test
    void decliningRaisesTheDeclineAlertAndRefusesAnotherCustomersPolicy() {
        policy(1, "USB block", "Device", 2, 1, false, 1);
        policy(2, "Other customer", "Device", 1, 1, false, 2);
        sql("INSERT INTO \"AlertUser\" (\"ALERT_MAPPING_ID\", \"USER_ID\") VALUES (1, 2)");

        // Policy 1 is on platform 2, so declining raises MAC_Declined; it also moves status to 5,
        // adds user 1 to mapping 3 and clears mapping 1.
        assertTrue(provider.declinePolicy(1L, 1L, 1L));
        assertEquals(5, status(1));
        assertEquals(List.of(1L), alertUsers(3));
        assertEquals(List.of(), alertUsers(1));
        assertEquals(1L, METrackJSONFileUtil.gettrackingParams("MAC_Declined", null));

        // Another customer's policy is refused with false and keeps status 1.
        assertFalse(provider.declinePolicy(2L, 1L, 1L));
        assertEquals(1, status(2));
        // A published policy is not waiting for approval: left as it is, with no alert.
        policy(3, "Published", "Device", 1, 2, false, 1);
        assertFalse(provider.declinePolicy(3L, 2L, 1L));
        assertEquals(2, status(3));
        assertEquals(List.of(1L), alertUsers(3));
    }

    @Test
    void trashingAMappedPolicyRemovesItsMappingAndDeclineAlert() throws Exception {
        // Status 5 is what declining leaves, and mapping 3 holds its alert.
        policy(1, "Declined", "Device", 1, 5, false, 1);
        mapToConfigData(1, 11);
        policy(2, "Other customer", "Device", 1, 2, false, 2);
        mapToConfigData(2, 12);
        sql("INSERT INTO \"AlertUser\" (\"ALERT_MAPPING_ID\", \"USER_ID\") VALUES (3, 2)");

        // The list form still returns true when one id belongs to another customer; policy 2 keeps
        // its row, status and config mapping.
        assertTrue(provider.trashPolicy(List.of(1L, 2L)));
        // Trashing sets IS_DELETED, resets STATUS to 0 and deletes the policy's CFGDataToPolicy
        // row.
        assertEquals(List.of(true, 0), List.of(value("SELECT \"IS_DELETED\" FROM \"Policy\" WHERE \"POLICY_ID\" = 1"), status(1)));
        assertEquals(List.of(false, 2), List.of(value("SELECT \"IS_DELETED\" FROM \"Policy\" WHERE \"POLICY_ID\" = 2"), status(2)));
        assertEquals(List.of(2L), column("SELECT \"POLICY_ID\" FROM \"CFGDataToPolicy\""));
        assertEquals(List.of(), alertUsers(3));
    }

    @Test
    void trashingAnUnmappedPolicyClearsTheApprovalAlertAndIsLimitedToTheCustomer() throws Exception {
        policy(1, "Waiting", "Device", 1, 1, false, 1);
        policy(2, "Other customer", "Device", 1, 2, false, 2);
        sql("INSERT INTO \"AlertUser\" (\"ALERT_MAPPING_ID\", \"USER_ID\") VALUES (1, 2)");

        // Here the unmapped waiting policy loses approval mapping 1 instead, and MODIFIED_BY is
        // stamped 1.
        assertTrue(provider.trashPolicy(List.of(1L, 2L)));
        assertEquals(List.of(true, 0, 1L), List.of(value("SELECT \"IS_DELETED\" FROM \"Policy\" WHERE \"POLICY_ID\" = 1"), status(1),
                value("SELECT \"MODIFIED_BY\" FROM \"Policy\" WHERE \"POLICY_ID\" = 1")));
        assertEquals(List.of(), alertUsers(1));

        // The single-id form reports false for another customer's policy, unlike the list form.
        assertFalse(provider.trashPolicy(2L));
        assertEquals(2, status(2));
    }

    @Test
    void restoreAndDeleteTouchOnlyTheCustomersPolicies() {
        policy(1, "Mine", "Device", 1, 0, true, 1);
        policy(2, "Theirs", "Device", 1, 0, true, 2);

        // The list form returns true though only policy 1, the customer's own, is restored; policy
        // 2 stays deleted.
        assertTrue(provider.restorePolicy(List.of(1L, 2L), 1L));
        assertEquals(List.of(false, true), column("SELECT \"IS_DELETED\" FROM \"Policy\" ORDER BY \"POLICY_ID\""));
        assertEquals(0, status(1));

        // Deletion removes the Policy row itself, again only for customer 1.
        assertTrue(provider.deletePolicy(List.of(1L, 2L), 1L));
        assertEquals(List.of(2L), column("SELECT \"POLICY_ID\" FROM \"Policy\""));
    }

    @Test
    void namesAndMetaFile() {
        policy(1, "USB block", "Device", 1, 2, false, 1);
        policy(2, "Drive lock", "BitLocker", 1, 2, false, 1);

        assertEquals("USB block", provider.getPolicyName(1L));
        // An unknown id gives an empty string.
        assertEquals("", provider.getPolicyName(9L));
        // Names are joined with a comma after each one, the last included.
        assertEquals("USB block,Drive lock,", provider.getPolicyNames(List.of(1L, 2L)).toString());

        provider.setMetaFileForPolicy(1L, "meta/1.json");
        assertEquals("meta/1.json", value("SELECT \"POLICY_META_FILE\" FROM \"Policy\" WHERE \"POLICY_ID\" = 1"));
    }

    @Test
    void countsByStatusTrashAndAssociation() {
        policy(1, "a", "Device", 1, 2, false, 1);
        policy(2, "b", "Device", 1, 2, false, 1);
        policy(3, "c", "Device", 1, 1, false, 1);
        policy(4, "d", "Device", 1, 0, true, 1);
        policy(5, "e", "BitLocker", 1, 2, false, 1);
        policy(6, "f", "Device", 1, 2, false, 2);
        mapToConfigData(1, 11);
        mapToConfigData(1, 12);
        mapToConfigData(5, 13);

        // For Device and customer 1, policies 1 and 2 are published and 3 is waiting; 4 is
        // trashed, 5 is BitLocker and 6 is customer 2's, so none of those count.
        assertEquals(Map.of(2, 2, 1, 1), provider.getPolicyCountByStatus("Device", 1L));
        // A blank type drops the type filter and adds BitLocker policy 5 to the published count.
        assertEquals(Map.of(2, 3, 1, 1), provider.getPolicyCountByStatus(" ", 1L));
        assertEquals(1L, provider.getTrashedPolicyCount("Device", 1L));
        assertEquals(0L, provider.getTrashedPolicyCount("Device", 2L));
        // Only policies 1 and 5 have config data; Device counts 1 and a null type counts both,
        // with policy 1's two mappings counted once.
        assertEquals(1L, provider.getAssociatedPolicyCount("Device", 1L));
        assertEquals(2L, provider.getAssociatedPolicyCount(null, 1L));
    }

    @Test
    void listsPublishedPoliciesBySearchTextAndPage() throws Exception {
        policy(1, "USB block", "Device", 1, 2, false, 1);
        policy(2, "usb allow", "Device", 1, 2, false, 1);
        policy(3, "Printer", "Device", 1, 2, false, 1);
        policy(4, "USB waiting", "Device", 1, 1, false, 1);
        policy(5, "USB trashed", "Device", 1, 2, true, 1);

        // The search text matches case-insensitively, waiting policy 4 and trashed policy 5 are
        // left out, and published policies report status true.
        List<Properties> found = provider.getAllPolicies(null, "Device", 1L, "USB", 0, 0);
        assertEquals(List.of("USB block", "usb allow"), found.stream().map(p -> p.get("policyName")).toList());
        assertEquals(true, found.get(0).get("status"));
        assertEquals(List.of(1L), provider.getAllPolicies(0, null, 1L, null, 2, 1).stream().map(p -> p.get("policyID")).toList());
        assertEquals(1, provider.getAllPolicies(3, "Device", 1L, "", 1, 10).size());
    }

    @Test
    void checksPublishedAvailableAndOwnedPolicies() {
        policy(1, "Published", "Device", 1, 2, false, 1);
        policy(2, "Waiting", "Device", 1, 1, false, 1);
        policy(3, "Theirs", "Device", 1, 2, false, 2);

        // Policy 2 is waiting and 3 belongs to customer 2, so neither counts as published.
        assertTrue(provider.isPolicyPublished(1L, "Device"));
        assertFalse(provider.isPolicyPublished(2L, "Device"));
        assertFalse(provider.isPolicyPublished(3L, "Device"));

        assertTrue(provider.isPolicyAvailable(List.of(1L, 2L), "Device", false, null));
        // A repeated id fails the check, as does passing 2 as the last argument, which only policy
        // 1's status matches, and so does another customer's policy.
        assertFalse(provider.isPolicyAvailable(List.of(1L, 1L), "Device", null, null));
        assertFalse(provider.isPolicyAvailable(List.of(1L, 2L), "Device", null, 2));
        assertFalse(provider.isPolicyAvailable(List.of(3L), "Device", null, null));

        // With a null status argument policy 1 yields null while waiting policy 2 yields its name;
        // passing 2 returns policy 1's name.
        assertNull(provider.policyDetails(1L, null, "POLICY_NAME", "Device"));
        assertEquals("Published", provider.policyDetails(1L, 2, "POLICY_NAME", "Device"));
        assertEquals("Waiting", provider.policyDetails(2L, null, "POLICY_NAME", "Device"));
        // An unknown column gives null.
        assertNull(provider.policyDetails(2L, null, "NO_SUCH_COLUMN", "Device"));

        // Policy 3 belongs to customer 2 and is dropped.
        assertEquals(List.of(1L, 2L), provider.validatePoliciesPerCustomer(List.of(1L, 2L, 3L)));
        assertEquals(2L, provider.getPolicyCustomerId(3L));
        // An unknown policy gives -1.
        assertEquals(-1L, provider.getPolicyCustomerId(9L));
    }

    @Test
    void trashScheduleHoldsTheDeviceModuleDaysPerCustomer() {
        // Only TYPE 1 rows end up in the schedule; customer 1's TYPE 2 row of 90 days is ignored.
        sql("INSERT INTO \"SMPTrashScheduler\" (\"CUSTOMER_ID\", \"TYPE\", \"DAYS_TO_MAINTAIN\") VALUES (1, 1, 30), (2, 1, 7), (1, 2, 90)");
        Properties schedule = provider.getTrashSchedule();
        // Keys are Long customer ids and values Integer days.
        assertEquals(Map.of(1L, 30, 2L, 7), new HashMap<>(schedule));
    }

    @Test
    void policyRowKeepsTheCreatorOnModify() {
        Map<String, Object> values = new HashMap<>(Map.of("policyName", "USB block", "policyType", "Device", "platformID", 1,
                "actionType", 1, "modifiedUserID", 2L, "modifiedTime", 20L, "createdUserID", 2L, "createdTime", 10L));
        // With no existing row a new one is built: actionType 1 becomes STATUS 1 and the created
        // fields come from createdUserID and createdTime.
        Row created = provider.setPolicyRow(null, new HashMap<>(values), false);
        assertEquals(List.of("USB block", 1, 2L, 10L), List.of(created.get("POLICY_NAME"), created.get("STATUS"), created.get("CREATED_BY"), created.get("CREATED_TIME")));

        values.put("createdUserID", 3L);
        values.put("actionType", 2);
        // Modifying returns the same Row, updates STATUS to 2 from actionType and keeps CREATED_BY
        // 2 though createdUserID is now 3.
        Row modified = provider.setPolicyRow(created, new HashMap<>(values), true);
        assertSame(created, modified);
        assertEquals(List.of(2, 2L), List.of(modified.get("STATUS"), modified.get("CREATED_BY")));
    }

    @Test
    void policyMetaDataGivesPublishedPoliciesOfTheCustomerWithTimesInSeconds() throws Exception {
        policy(1, "Published", "Device", 1, 2, false, 1);
        policy(2, "Waiting", "Device", 1, 1, false, 1);
        policy(3, "Locker", "BitLocker", 1, 2, true, 1);
        policy(4, "Theirs", "Device", 1, 2, false, 2);

        // Only policy 1 qualifies: 2 is waiting, 3 is a trashed BitLocker policy and 4 is customer
        // 2's.
        DataObject meta = provider.getPolicyMetaData("Device", 1L);
        Row row = meta.getFirstRow("Policy");
        // Times are cut to whole seconds: 1700000000123 becomes 1700000000 and 1700000500999
        // becomes 1700000500.
        assertEquals(List.of(1L, 1700000000L, 1700000500L), List.of(row.get("POLICY_ID"), row.get("CREATED_TIME"), row.get("MODIFIED_TIME")));
        assertEquals(1, count(meta));
        // An empty type returns two policies.
        assertEquals(2, count(provider.getPolicyMetaData("", 1L)));
        // The stored CREATED_TIME stays in milliseconds; only the returned DataObject is
        // converted.
        assertEquals(1700000000123L, value("SELECT \"CREATED_TIME\" FROM \"Policy\" WHERE \"POLICY_ID\" = 1"));
    }

    private static int count(DataObject dataObject) throws Exception {
        int n = 0;
        // The loop advances through rows.next() in its update clause, so the body only counts.
        for (Iterator rows = dataObject.getRows("Policy"); rows.hasNext(); rows.next()) {
            n++;
        }
        return n;
    }
}
