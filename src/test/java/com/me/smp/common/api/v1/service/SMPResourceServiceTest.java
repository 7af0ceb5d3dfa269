/*
 * Checks the custom group queries of SMPResourceService against seeded rows. They cover listing
 * groups per technician with search, paging, edition, smart-view and association filters, group
 * data as JSON, scope and access checks, member changes and the computers of a group. Each test
 * resets the host, creates six groups with varying category and owner, maps login 2 to group 205
 * and adds technician 4, so role and scope decide which groups each login sees. Several tests log
 * in as 2 through HostSession to switch to the scoped path.
 */
package com.me.smp.common.api.v1.service;

import static com.me.smp.common.testsupport.GroupRows.computer;
import static com.me.smp.common.testsupport.GroupRows.computersOfGroup201;
import static com.me.smp.common.testsupport.GroupRows.criterion;
import static com.me.smp.common.testsupport.GroupRows.group;
import static com.me.smp.common.testsupport.GroupRows.member;
import static com.me.smp.common.testsupport.GroupRows.technician;
import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;
import com.me.smp.common.api.v1.model.helpermodel.ResourceNameBean;
import com.me.smp.common.testsupport.TestHost;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SMPResourceServiceTest {

    private final SMPResourceService service = SMPResourceService.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // The third argument shows up as the group category (10 for All Computers, 5 for Delta),
        // and the last argument is the owning login; 206 differs in its fourth argument and never
        // appears in the computer group listings below.
        group(201, "Alpha", 1, 1, 1L);
        group(202, "Beta", 2, 1, 2L);
        group(203, "All Computers", 10, 1, null);
        group(204, "Gamma", 1, 1, 2L);
        group(205, "Delta", 5, 1, 1L);
        group(206, "Users", 1, 2, 1L);
        sql("INSERT INTO \"UserCustomGroupMapping\" (\"LOGIN_ID\", \"GROUP_RESOURCE_ID\") VALUES (2, 205)");
        technician(4, 0, 4);
    }

    private static List<String> names(List<CustomGroupBean> groups) {
        return groups.stream().map(CustomGroupBean::getGroupName).collect(Collectors.toList());
    }

    @Test
    void listsTheGroupsOfAnAllComputersTechnicianWithTheirTargetFlag() throws Exception {
        criterion(202, "and", "Resource.NAME", 12, "win");
        criterion(202, "or", "Printer.NAME", 0, "hp");
        // Login 1 sees every computer group sorted by name; Beta, the only group with criteria and
        // one of them on Printer.NAME, is the only group that is not target computable.
        List<CustomGroupBean> groups = service.getCustomGroupForUser(null, 1L, null, null, false, null);
        assertEquals(List.of("All Computers", "Alpha", "Beta", "Delta", "Gamma"), names(groups));
        assertEquals(10, groups.get(0).getCgCategory());
        assertEquals("SALES", groups.get(0).getDomain());
        assertEquals(List.of(true, true, false, true, true), groups.stream().map(CustomGroupBean::getTargetComputable).collect(Collectors.toList()));
        // The search text matches inside the name regardless of case, so LPH finds only Alpha.
        assertEquals(List.of("Alpha"), names(service.getCustomGroupForUser("LPH", 1L, null, null, false, null)));
    }

    @Test
    void otherTechniciansSeeMappedOrOwnStaticGroups() throws Exception {
        group(207, "Own", 1, 1, 4L);
        group(208, "Own dynamic", 2, 1, 4L);
        sql("INSERT INTO \"UserCustomGroupMapping\" (\"LOGIN_ID\", \"GROUP_RESOURCE_ID\") VALUES (4, 201)");
        // Login 4 gets the group mapped to it and its own category 1 group, but not its own
        // category 2 group.
        assertEquals(List.of("Alpha", "Own"), names(service.getCustomGroupForUser(null, 4L, null, null, false, null)));
    }

    @Test
    void scopedTechnicianPagesTheGroupsOfItsScopeFromOne() throws Exception {
        HostSession.login(2L, 1L);
        // Page values 1 and 0 return the whole scope: Beta and Gamma, owned by login 2, and Delta,
        // mapped to it.
        List<CustomGroupBean> all = service.getCustomGroupForUser("", 2L, 1, 0, false, null);
        assertEquals(List.of("Beta", "Delta", "Gamma"), names(all));
        // Page 2 with size 1 is the second entry, Delta, so pages count from one.
        List<CustomGroupBean> page = service.getCustomGroupForUser(null, 2L, 2, 1, false, null);
        assertEquals(List.of("Delta"), names(page));
        assertEquals(5, page.get(0).getCgCategory());
        assertTrue(page.get(0).getTargetComputable());
        // The page after the last one is empty.
        assertTrue(service.getCustomGroupForUser(null, 2L, 5, 1, false, null).isEmpty());
    }

    @Test
    void freeEditionBreaksNameTiesByDescendingCategory() throws Exception {
        group(208, "Same", 1, 1, 1L);
        group(209, "Same", 10, 1, 1L);
        sql("INSERT INTO \"MeApplicationAgent\" (\"APPLICATION_AGENT_ID\", \"APPLICATION_AGENT_NAME\") VALUES (1, 'DeviceControl')");
        sql("INSERT INTO \"MeTenantDetails\" (\"APPLICATION_AGENT_ID\", \"TENANT_REF_ID\", \"STATUS\") VALUES (1, 1, 1)");
        // Free edition is switched on for this test only and cleared in finally; the DeviceControl
        // agent rows are seeded alongside it.
        System.setProperty("isSecurityFreeEdition", "true");
        try {
            List<CustomGroupBean> groups = service.getCustomGroupForUser("Same", 1L, null, null, false, null);
            // The two groups named Same come back as 209 before 208, the higher category first.
            assertEquals(List.of(209L, 208L), groups.stream().map(CustomGroupBean::getGroupId).collect(Collectors.toList()));
        } finally {
            System.clearProperty("isSecurityFreeEdition");
        }
    }

    @Test
    void smartDeviceViewKeepsGroupsAboveAuditedComputers() throws Exception {
        computer(301, "win-a", 1, 61, true);
        group(207, "Parent", 1, 1, 1L);
        member(204, 301);
        // Computer 301 sits in Gamma, which sits in Parent, and only 301 has an audit record.
        member(207, 204);
        sql("INSERT INTO \"DCMAuditRecord\" (\"RESOURCE_ID\", \"AUDIT_TYPE\") VALUES (301, 'device')");
        // The view Device matches the stored type device, so both groups above the audited
        // computer are kept; the view file matches nothing.
        assertEquals(List.of("Gamma", "Parent"), names(service.getCustomGroupForUser(null, 1L, null, null, true, "Device")));
        assertTrue(service.getCustomGroupForUser(null, 1L, null, null, true, "file").isEmpty());
    }

    @Test
    void associatedListingGivesOnlyGroupsWithAPublishedPolicyInALiveCollection() throws Exception {
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\", \"IS_DELETED\") VALUES (1, FALSE), (2, TRUE)");
        sql("INSERT INTO \"DCUsersCollectionMapping\" (\"COLLECTION_ID\") VALUES (1), (2)");
        sql("INSERT INTO \"Filter\" (\"FILTER_ID\") VALUES (1), (2)");
        sql("INSERT INTO \"FilterToCollection\" (\"FILTER_ID\", \"COLLECTION_ID\") VALUES (1, 1), (2, 2)");
        // Both filters lead through a collection and config data to a Device policy with the same
        // status; the only difference is that collection 2, reached from group 204, is deleted.
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (1, 201), (2, 204)");
        sql("INSERT INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (1, 2000), (2, 2000)");
        sql("INSERT INTO \"CfgDataToCollection\" (\"CONFIG_DATA_ID\", \"COLLECTION_ID\") VALUES (1, 1), (2, 2)");
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_TYPE\", \"STATUS\", \"IS_DELETED\") VALUES (1, 'Device', 2, FALSE), (2, 'Device', 2, FALSE)");
        sql("INSERT INTO \"CFGDataToPolicy\" (\"CONFIG_DATA_ID\", \"POLICY_ID\") VALUES (1, 1), (2, 2)");
        assertEquals(List.of("Alpha"), names(service.getCustomGroupForUser(null, 1L, null, null, false, null, "Device", true)));
    }

    @Test
    void cgDataGivesJsonOneGroupAndItsDomain() throws Exception {
        // Searching alpha matches Alpha regardless of case and returns a single JSON group with
        // its id, description and category.
        JSONArray groups = service.getCGData("alpha", 1L, null, null).getJSONArray("custom_groups");
        assertEquals(1, groups.length());
        JSONObject alpha = groups.getJSONObject(0);
        assertEquals(201L, alpha.getLong("group_id"));
        assertEquals("Alpha group", alpha.getString("description"));
        assertEquals(1, alpha.getInt("group_category"));
        assertEquals(0, service.getCGData("none", 1L, null, null).getJSONArray("custom_groups").length());
        assertFalse(service.getCGData(201L, 1L).isEmpty());
        assertEquals("SALES", service.getGroupDomain(201L, 1L));
        // Login 4 gets no domain for group 201, while login 1 gets SALES.
        assertNull(service.getGroupDomain(201L, 4L));
    }

    @Test
    void findsUneditableGroupsAndManagedResources() throws Exception {
        sql("UPDATE \"CustomGroup\" SET \"IS_EDITABLE\" = FALSE WHERE \"RESOURCE_ID\" = 203");
        assertEquals(List.of(203L), service.getUnEditableCGs());
        computer(301, "win-a", 1, 61, false);
        computer(302, "win-b", 1, 60, false);
        // Type 1 keeps only computer 301 with managed status 61, dropping 302 at status 60 and
        // group 201; type 101 returns the group instead.
        assertEquals(List.of(301L), service.getManagedResourcesByType(List.of(301L, 302L, 201L), 1));
        assertEquals(List.of(201L), service.getManagedResourcesByType(List.of(301L, 201L), 101));
    }

    @Test
    void addsEachMemberOnceAndRemovesMembers() throws Exception {
        computer(301, "win-a", 1, 61, true);
        computer(302, "win-b", 1, 61, true);
        service.addGroupMembers(201L, List.of(301L));
        // Adding 301 again leaves a single row for it.
        service.addGroupMembers(201L, List.of(301L, 302L));
        String members = "SELECT \"MEMBER_RESOURCE_ID\" FROM \"CustomGroupMemberRel\" WHERE \"GROUP_RESOURCE_ID\" = 201 ORDER BY 1";
        assertEquals(List.of(301L, 302L), column(members));
        // The unknown id 999 is ignored without error.
        service.removeGroupMembers(201L, List.of(301L, 999L));
        assertEquals(List.of(302L), column(members));
    }

    @Test
    void loginBasedGroupListFollowsRoleAndScope() {
        // Login 1 gets the five computer groups, sorted here before comparing.
        List<Long> admin = new ArrayList<>(service.getLoginIdBasedCGList(1L, "DeviceControl", false));
        admin.sort(null);
        assertEquals(List.of(201L, 202L, 203L, 204L, 205L), admin);
        HostSession.login(2L, 1L);
        // For login 2 the list is asserted in its returned order, 202, 205, 204, and the view
        // variant drops 202.
        assertEquals(List.of(202L, 205L, 204L), service.getLoginIdBasedCGList(2L, "DeviceControl", false));
        List<Long> forView = new ArrayList<>(service.getLoginIdBasedCGList(2L, "DeviceControl", true));
        forView.sort(null);
        assertEquals(List.of(204L, 205L), forView);
    }

    @Test
    void groupAccessNeedsCommonWriteOrTheGroupInTheList() throws Exception {
        // Login 1 passes even for the unknown group 999.
        assertTrue(service.isCGAccessible(1L, 999L, "DeviceControl", false));
        HostSession.login(2L, 1L);
        assertTrue(service.isCGAccessible(2L, 205L, "DeviceControl", false));
        // Login 2 gets a DCAPIException with UAC_UNAUTHORIZED for a group outside its list, rather
        // than false.
        DCAPIException e = assertThrows(DCAPIException.class, () -> service.isCGAccessible(2L, 201L, "DeviceControl", false));
        assertEquals(DCAPIErrorCodes.UAC_UNAUTHORIZED, e.getErrorCode());
    }

    @Test
    void outOfScopeUnlessCreatorOrSharedInScope() throws Exception {
        // Group 204 is owned by login 2, so it is in scope; 201 is out of scope until
        // isCompCGShareSettingsEnabled is set, and even then only when the third argument is 0
        // rather than 2.
        assertFalse(service.isOutOfScopeCG(204L, 2L, 1L));
        assertTrue(service.isOutOfScopeCG(201L, 2L, 0L));
        assertTrue(service.isOutOfScopeCGBasedOnModule(201L, 4L, 4L, "DEVICE_CONTROL"));
        sql("INSERT INTO \"SyMParameter\" (\"PARAM_NAME\", \"PARAM_VALUE\") VALUES ('isCompCGShareSettingsEnabled', 'true')");
        assertFalse(service.isOutOfScopeCG(201L, 2L, 0L));
        assertTrue(service.isOutOfScopeCG(201L, 2L, 2L));
        sql("INSERT INTO \"AaaRole\" (\"ROLE_ID\", \"NAME\") VALUES (5, 'DeviceControlMgmt_Admin')");
        sql("INSERT INTO \"AaaAuthorizedRole\" (\"ACCOUNT_ID\", \"ROLE_ID\") VALUES (4, 5)");
        // The DeviceControlMgmt_Admin role granted to account 4 brings 201 into scope for
        // DEVICE_CONTROL only; an unknown module name, and login 2 without the role, stay out of
        // scope.
        assertFalse(service.isOutOfScopeCGBasedOnModule(201L, 4L, 4L, "DEVICE_CONTROL"));
        assertTrue(service.isOutOfScopeCGBasedOnModule(201L, 4L, 4L, "UNKNOWN"));
        assertTrue(service.isOutOfScopeCGBasedOnModule(201L, 2L, 2L, "DEVICE_CONTROL"));
    }

    @Test
    void userInRoleListNeedsOneOfTheRoles() {
        // Login 1 holds one of the two roles; login 2 holds neither.
        assertTrue(service.isUserInRoleList(1L, new ArrayList<>(List.of("CA_Write", "Common_Write"))));
        assertFalse(service.isUserInRoleList(2L, new ArrayList<>(List.of("CA_Write", "Common_Write"))));
    }

    @Test
    void groupResourcesComeFiveAtFirstThenByPage() throws Exception {
        for (long id = 311; id <= 316; id++) {
            computer(id, "pc-" + id, 1, 61, true);
            member(201, id);
        }
        // Without search or position values, the first call returns the first five of the six
        // members, by id.
        List<ResourceNameBean> first = service.getCGResource(1L, 201L, 3, 1, 1L, null, null, null, null, -1);
        assertEquals(List.of(311L, 312L, 313L, 314L, 315L), first.stream().map(ResourceNameBean::getResourceID).collect(Collectors.toList()));
        assertEquals("SALES", first.get(0).getDomainName());
        // With the search PC-31 and the values 6 and 5, only pc-316, the sixth member, remains.
        List<ResourceNameBean> page = service.getCGResource(1L, 201L, 3, 1, 1L, "PC-31", 6L, 5L, null, -1);
        assertEquals(List.of("pc-316"), page.stream().map(ResourceNameBean::getResourceName).collect(Collectors.toList()));
    }

    @Test
    void groupResourcesFollowCategoryModulePlatformAndTechnician() throws Exception {
        computersOfGroup201();
        criterion(202, "and", "Resource.NAME", 12, "win");
        // The last argument 2 narrows All Computers to 302, and changing the third argument from 3
        // to 2 empties the result.
        assertEquals(List.of(302L), ids(service.getCGResource(1L, 203L, 3, 10, 1L, null, null, null, null, 2)));
        assertTrue(service.getCGResource(1L, 203L, 2, 10, 1L, null, null, null, null, 2).isEmpty());
        // Beta resolves its criterion to computer 301 only.
        assertEquals(List.of(301L), ids(service.getCGResource(1L, 202L, 3, 2, 1L, null, null, null, null, -1)));
        assertEquals(List.of(301L, 302L), ids(service.getCGResource(1L, 201L, 3, 1, 1L, null, null, null, null, -1)));
        // The count for group 201 is 1 while the listing has two, until the BranchOfficeDetails
        // rows are deleted.
        assertEquals(1, service.getCGResourceCount(1L, 201L, 3, 1, 1L, -1));
        sql("DELETE FROM \"BranchOfficeDetails\"");
        assertEquals(2, service.getCGResourceCount(1L, 201L, 3, 1, 1L, -1));
        assertEquals(1, service.getCGResourceCount(1L, 201L, 1, 1, 1L, 2));
        sql("INSERT INTO \"UserResourceMapping\" (\"LOGIN_ID\", \"RESOURCE_ID\") VALUES (4, 302), (4, 304)");
        // Login 4, mapped to 302 and 304, counts one computer of group 201.
        assertEquals(1, service.getCGResourceCount(4L, 201L, 3, 1, 1L, -1));
    }

    /**
     * Collects the resource ids in the order they are returned.
     */
    private static List<Long> ids(List<ResourceNameBean> resources) {
        return resources.stream().map(ResourceNameBean::getResourceID).collect(Collectors.toList());
    }
}
