/*
 * Exercises SMPPolicyUtil against the database that TestHost.reset() rebuilds before each test,
 * seeding rows with plain SQL and reading results back through column and value. Each test follows
 * the same path: setUp lays down groups 201 to 203 and computers 301 and 302, deploy wires a
 * policy to a group through config data, collection and filter rows, a util method runs, and the
 * test checks the remaining rows together with the calls recorded in the static lists of
 * DeviceControlApi, BitLockerApi and DLPModuleService. Those lists outlive a test, so setUp
 * empties them before any test adds to them.
 */
package com.me.smp.common.util;

import static com.me.smp.common.testsupport.GroupRows.computer;
import static com.me.smp.common.testsupport.GroupRows.group;
import static com.me.smp.common.testsupport.GroupRows.member;
import static com.me.smp.common.testsupport.GroupRows.technician;
import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.securityaddons.standin.AppControlApi;
import com.me.securityaddons.standin.BitLockerApi;
import com.me.securityaddons.standin.DLPModuleService;
import com.me.securityaddons.standin.DeviceControlApi;
import com.me.smp.common.testsupport.TestHost;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Resource-policy and collection targets; removing a group's policy collections. Group 201 (created by user 1)
 * holds computer 301 (domain SALES), group 202 holds 302 (domain LAB), 203 is the free-edition group.
 */
public class SMPPolicyUtilTest {

    private final SMPPolicyUtil util = SMPPolicyUtil.getInstance();

    /** A published policy of customer 1 deployed to a group through its own collection (config data, filter). */
    public static void deploy(long policyId, String type, int platform, long collectionId, int configId, long groupId) {
        // Every id derives from the arguments: config data, collection and filter all reuse
        // collectionId, and the policy-to-config-data row gets policyId + 40, so deploy(6, ...)
        // gives 46, the id the exclusion row in the last test points at. The policy name is the
        // type followed by the id, for example Device1.
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_NAME\", \"POLICY_TYPE\", \"PLATFORM_ID\", \"STATUS\") VALUES (?, ?, ?, ?, 2)", policyId, type + policyId, type, platform);
        sql("INSERT INTO \"PolicyToCustomerRel\" (\"POLICY_ID\", \"CUSTOMER_ID\") VALUES (?, 1)", policyId);
        sql("INSERT INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (?, ?)", collectionId, configId);
        sql("INSERT INTO \"CFGDataToPolicy\" (\"POLICY_CONFIG_DATA_ID\", \"CONFIG_DATA_ID\", \"POLICY_ID\") VALUES (?, ?, ?)", policyId + 40, collectionId, policyId);
        // The collection carries the policy's platform, which the metadata calls report as their
        // platform value, for example 2 for collection 21 in the device removal test.
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\", \"COLLECTION_TYPE\", \"APPLY_TYPE\", \"PLATFORM_ID\") VALUES (?, 1, 1, ?)", collectionId, platform);
        sql("INSERT INTO \"CollnToCustomerRel\" (\"COLLECTION_ID\", \"CUSTOMER_ID\") VALUES (?, 1)", collectionId);
        sql("INSERT INTO \"CfgDataToCollection\" (\"CONFIG_DATA_ID\", \"COLLECTION_ID\") VALUES (?, ?)", collectionId, collectionId);
        // The chain Filter, FilterToCollection, FilterToCustomGroupRel, all keyed by collectionId,
        // is the only link from the collection to groupId.
        sql("INSERT INTO \"Filter\" (\"FILTER_ID\", \"FILTER_TYPE\") VALUES (?, 1)", collectionId);
        sql("INSERT INTO \"FilterToCollection\" (\"FILTER_ID\", \"COLLECTION_ID\") VALUES (?, ?)", collectionId, collectionId);
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (?, ?)", collectionId, groupId);
    }

    /**
     * Remaining collection ids in ascending order, so assertions compare plain lists.
     */
    private static List<Object> collections() {
        return column("SELECT \"COLLECTION_ID\" FROM \"Collection\" ORDER BY 1");
    }

    @BeforeEach
    void setUp() {
        // The database is rebuilt and the recorded calls cleared before seeding, so no test sees
        // rows or calls left by another.
        TestHost.reset();
        DeviceControlApi.META_DATA_CALLS.clear();
        BitLockerApi.META_DATA_CALLS.clear();
        AppControlApi.META_DATA_CALLS.clear();
        DLPModuleService.DELETE_REQUESTS.clear();
        // 203 differs from 201 and 202 only in its third argument, 11, which makes it the
        // free-edition group that the clear test keeps.
        group(201, "Sales", 1, 1, 1L);
        group(202, "Lab", 1, 1, 1L);
        group(203, "Free", 11, 1, 1L);
        // 301 is given 61 and 302 is given 60 in the fourth position; only 61 is read back as
        // managed by getResourceAssociatedToPolicy.
        computer(301, "win-a", 1, 61, true);
        computer(302, "mac-b", 2, 60, true);
        // Moving 302 to LAB makes the domain maps put group 202 under LAB and 201 under SALES.
        sql("UPDATE \"Resource\" SET \"DOMAIN_NETBIOS_NAME\" = 'LAB' WHERE \"RESOURCE_ID\" = 302");
        member(201, 301);
        member(202, 302);
    }

    @Test
    void addsResourcePoliciesInBatchesWithoutLosingRows() {
        // SYSTEM_RANGE is H2's row generator; it adds computers 1001 to 3500 of customer 1, so
        // each id in the 2500-long list has a resource row.
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") SELECT X, 'pc' || X, 1, 1 FROM SYSTEM_RANGE(1001, 3500)");
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_TYPE\") VALUES (1, 'Device')");
        List<Long> ids = new ArrayList<>();
        for (long id = 1001; id <= 3500; id++) {
            ids.add(id);
        }
        util.addResourceAssociatedToPolicy(ids, 1L, 0, 7L, "waiting");
        // A null id list adds nothing, so the count of 2500 also shows the first call wrote each
        // id exactly once with status 0, remarks waiting and applied time 7.
        util.addResourceAssociatedToPolicy(null, 1L, 0, 7L, "waiting");
        assertEquals(2500L, value("SELECT COUNT(*) FROM \"ResourcePolicy\" WHERE \"STATUS_ID\" = 0 AND \"REMARKS\" = 'waiting' AND \"APPLIED_TIME\" = 7"));
    }

    @Test
    void updatesReadsAndDeletesResourcePoliciesOfManagedComputers() {
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_TYPE\") VALUES (1, 'Device'), (2, 'Device')");
        sql("INSERT INTO \"ResourcePolicy\" (\"RESOURCE_ID\", \"POLICY_ID\", \"STATUS_ID\") VALUES (301, 1, 0), (302, 1, 0), (301, 2, 0)");
        // Only the row of 301 and policy 1 becomes 5: 302 is listed yet stays at 0, matching the
        // managed-computers rule the test name states, and policy 2 is not in the policy list.
        util.updateResourceAssociatedToPolicy(Arrays.asList(301L, 302L), Arrays.asList(1L), 5, 9L, "applied");
        // Null lists update nothing, so no row ends with status 6.
        util.updateResourceAssociatedToPolicy(null, null, 6, 9L, "none");
        // Ordered by policy then resource, the rows are (1, 301), (1, 302), (2, 301), giving 5, 0,
        // 0.
        assertEquals(Arrays.asList(5, 0, 0), column("SELECT \"STATUS_ID\" FROM \"ResourcePolicy\" ORDER BY \"POLICY_ID\", \"RESOURCE_ID\""));
        assertEquals("applied", value("SELECT \"REMARKS\" FROM \"ResourcePolicy\" WHERE \"STATUS_ID\" = 5"));

        // Only computers with managed status 61 are read back.
        assertEquals(Arrays.asList(301L), util.getResourceAssociatedToPolicy(1L));
        // A policy with no resource rows gives null, not an empty list.
        assertNull(util.getResourceAssociatedToPolicy(3L));

        // Two null lists delete nothing; the next call removes only (301, 1), leaving (301, 2) and
        // (302, 1), read by resource as 2 then 1.
        util.deleteExistingResourcePolicies(null, null);
        util.deleteExistingResourcePolicies(Arrays.asList(301L), Arrays.asList(1L));
        assertEquals(Arrays.asList(2L, 1L), column("SELECT \"POLICY_ID\" FROM \"ResourcePolicy\" ORDER BY \"RESOURCE_ID\""));
        // A null resource list with policy ids deletes those policies' rows for every resource.
        util.deleteExistingResourcePolicies(null, Arrays.asList(1L, 2L));
        assertEquals(0L, value("SELECT COUNT(*) FROM \"ResourcePolicy\""));
    }

    @Test
    void addsCollectionTargetsWithTheStatus() throws Exception {
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\") VALUES (21)");
        // Each target gets the given status 3 and the remarks --; the later call with an empty
        // list adds no row with status 4.
        util.addTargetsToCollection(21L, Arrays.asList(301L, 302L), 3);
        util.addTargetsToCollection(21L, new ArrayList<>(), 4);
        assertEquals(Arrays.asList("301 3 --", "302 3 --"), column("SELECT \"RESOURCE_ID\" || ' ' || \"STATUS\" || ' ' || \"REMARKS\" FROM \"CollnToResources\" ORDER BY 1"));
    }

    @Test
    void removesTheGroupsDeviceCollectionAndRegeneratesItsMetaData() throws Exception {
        // Group 201 gets collection 21 on platform 2 and group 202 gets 22 on platform 1, both
        // under config 1010.
        deploy(1, "Device", 2, 21, 1010, 201);
        deploy(2, "Device", 1, 22, 1010, 202);
        // The returned object's id is the group id; only 201's collection goes, and device control
        // metadata is rebuilt once, for collection 21.
        assertEquals(201L, util.deletePolicyCollectionMapping("201", "Device").getiD());
        assertEquals(Arrays.asList(22L), collections());
        // Customer, collection, osType of its policies, domain map of its groups, target and apply type, platform,
        // config, group resource type.
        assertEquals(Arrays.asList(Arrays.asList(1L, 21L, 2, Map.of("SALES", Arrays.asList(201L)), 1, 1, 2, 1010, 101)), DeviceControlApi.META_DATA_CALLS);
    }

    @Test
    void refusesBadIdsGroupsWithoutCollectionAndGroupsOutOfScope() throws Exception {
        deploy(1, "Device", 1, 21, 1010, 201);
        // A negative id gives CONFIG_INVALID_INPUT_DATA, while 202, whose collection is deployed
        // only later in the test, gives NO_CONTENT.
        assertEquals(DCAPIErrorCodes.CONFIG_INVALID_INPUT_DATA, assertThrows(DCAPIException.class, () -> util.deletePolicyCollectionMapping("-201", "Device")).getErrorCode());
        assertEquals(DCAPIErrorCodes.NO_CONTENT, assertThrows(DCAPIException.class, () -> util.deletePolicyCollectionMapping("202", "Device")).getErrorCode());

        // Scope 1: refused unless the group is mapped to the login.
        HostSession.login(2L, 1L);
        String outOfScope = "You don't have access to the selected group";
        assertEquals(outOfScope, assertThrows(DCAPIException.class, () -> util.deletePolicyCollectionMapping("201", "Device")).getMessage());
        // Scope 2: refused though mapped, unless the login's user created the group.
        technician(4, 2);
        // Both logins are mapped to 201; login 4 is still refused while the group's creator is
        // user 1, and succeeds once CREATED_BY is set to 4.
        sql("INSERT INTO \"UserCustomGroupMapping\" (\"LOGIN_ID\", \"GROUP_RESOURCE_ID\") VALUES (2, 201), (4, 201)");
        HostSession.login(4L, 1L);
        assertEquals(outOfScope, assertThrows(DCAPIException.class, () -> util.deletePolicyCollectionMapping("201", "Device")).getMessage());
        sql("UPDATE \"CustomGroupExtn\" SET \"CREATED_BY\" = 4 WHERE \"RESOURCE_ID\" = 201");
        assertEquals(201L, util.deletePolicyCollectionMapping("201", "Device").getiD());

        deploy(2, "Device", 1, 22, 1010, 202);
        // Login 2 is refused for 202 until its mapping row is added; the success then removes 22,
        // and with 21 removed earlier no collection is left.
        HostSession.login(2L, 1L);
        assertEquals(outOfScope, assertThrows(DCAPIException.class, () -> util.deletePolicyCollectionMapping("202", "Device")).getMessage());
        sql("INSERT INTO \"UserCustomGroupMapping\" (\"LOGIN_ID\", \"GROUP_RESOURCE_ID\") VALUES (2, 202)");
        assertEquals(202L, util.deletePolicyCollectionMapping("202", "Device").getiD());
        assertEquals(List.of(), collections());
    }

    @Test
    void clearsCollectionsWithoutAFreeEditionTargetOnce() {
        // 21 and 22 are device control collections of ordinary groups, 23 targets free-edition
        // group 203, and 24 is a BitLocker collection under config 1020.
        deploy(1, "Device", 1, 21, 1010, 201);
        deploy(2, "Device", 2, 22, 1010, 202);
        deploy(3, "Device", 1, 23, 1010, 203);
        deploy(4, "BitLocker", 1, 24, 1020, 201);
        // None of these three calls removes anything: config 0, a null customer and the
        // security_free_edition_computer_defined parameter set to TRUE each leave all four
        // collections in place.
        util.clearAllCollectionWithoutFreeEditionCGTarget(0, 1L);
        util.clearAllCollectionWithoutFreeEditionCGTarget(1010, null);
        sql("INSERT INTO \"SyMParameter\" (\"PARAM_NAME\", \"PARAM_VALUE\") VALUES ('security_free_edition_computer_defined', 'TRUE')");
        util.clearAllCollectionWithoutFreeEditionCGTarget(1010, 1L);
        assertEquals(Arrays.asList(21L, 22L, 23L, 24L), collections());

        sql("DELETE FROM \"SyMParameter\"");
        // With the parameter gone, 21 and 22 are removed; 23 stays because it targets the
        // free-edition group and 24 because its config is 1020, not 1010.
        util.clearAllCollectionWithoutFreeEditionCGTarget(1010, 1L);
        assertEquals(Arrays.asList(23L, 24L), collections());
        // Each collection is deleted as a device control collection.
        assertEquals(Arrays.asList(true, true), DLPModuleService.DELETE_REQUESTS.stream().map(request -> request.get("isDCMConfig")).toList());
        // One regeneration: the first collection's metadata, the merged domain map, Windows then Mac giving osType 4.
        assertEquals(Arrays.asList(Arrays.asList(1L, 21L, 4, Map.of("SALES", Arrays.asList(201L), "LAB", Arrays.asList(202L)), 1, 1, 1, 1010, 101)),
                DeviceControlApi.META_DATA_CALLS);
    }

    @Test
    void removesEveryModulesPolicyCollectionsOfAUserGroup() throws Exception {
        // Group 204 differs from the computer groups in its fourth argument, 2, and receives one
        // policy of each of five types, while policy 6 on group 201 must survive.
        group(204, "Users", 1, 2, 1L);
        deploy(1, "Device", 1, 21, 1010, 204);
        deploy(2, "BitLocker", 1, 22, 1020, 204);
        deploy(3, "AppGroup", 1, 23, 2000, 204);
        deploy(4, "DiscoveryAndRemediation", 1, 24, 2001, 204);
        deploy(5, "DataLossPrevention", 1, 25, 2002, 204);
        deploy(6, "AppGroup", 1, 26, 2000, 201);
        // Config data 46 belongs to policy 6 (6 + 40); the exclusion names group 204 and is
        // removed even though policy 6 stays.
        sql("INSERT INTO \"PolicyToExcludedUser\" (\"POLICY_CONFIG_DATA_ID\", \"USER_RESOURCE_ID\") VALUES (46, 204)");
        util.deletePolicyCollectionForSMPModules(204L, 1L);
        assertEquals(Arrays.asList(26L), collections());
        assertEquals(0L, value("SELECT COUNT(*) FROM \"PolicyToExcludedUser\""));
        // BitLocker metadata is rebuilt with an empty domain map and no collection id, device
        // control once, and one event row names the group Users for customer 1.
        assertEquals(Arrays.asList(Arrays.asList(1L, Map.of(), 1, 1, 1, 1020, 101)), BitLockerApi.META_DATA_CALLS);
        assertEquals(1, DeviceControlApi.META_DATA_CALLS.size());
        assertEquals("40020 admin smp.dlp.eventlog.cg_delete_initiate Users 1",
                value("SELECT \"EVENT_ID\" || ' ' || \"USER_NAME\" || ' ' || \"REMARKS\" || ' ' || \"REMARKS_ARGS\" || ' ' || \"CUSTOMER_ID\" FROM \"EventLog\""));
    }
}
