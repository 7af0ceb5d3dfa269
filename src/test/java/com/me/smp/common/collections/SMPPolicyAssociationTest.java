/*
 * Exercises the SMPPolicyDataProvider lookups that join groups, policies, collections, filters,
 * exclusions and domains, all against the database that TestHost drives through plain SQL. setUp
 * resets the store and seeds one shared fixture, borrowing SMPPolicyLifecycleTest.policy for the
 * policy and customer rows, so every test reads the same graph: collection to config data to
 * policy, and collection to filter to group. Some tests add rows of their own before calling the
 * singleton provider, and the tests that delete mappings read the remaining rows back with
 * TestHost.column.
 */
package com.me.smp.common.collections;

import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataObject;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.common.api.v1.model.CustomGroupBean;
import com.me.smp.common.testsupport.TestHost;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Which groups, policies and collections are tied to each other, collection metadata and the domain maps.
 * Collection 21 (platform 1, config data 11 and 14) deploys Device policies 1 (published) and 2 (waiting) to group 201;
 * collection 22 (platform 2) deploys policy 2 to dynamic group 202; collection 23 (config 2030) deploys BitLocker
 * policy 3 to free-edition group 203. Policy 1 excludes user group 204 (member 401).
 */
class SMPPolicyAssociationTest {

    /**
     * getInstance hands back the shared provider; the expectations only hold once setUp has reset
     * and reseeded the tables.
     */
    private final SMPPolicyDataProvider provider = SMPPolicyDataProvider.getInstance();

    @BeforeEach
    void setUp() {
        // Reset comes before any insert, since every expectation below assumes the tables hold
        // only these seeded rows plus what the test itself adds.
        TestHost.reset();
        // Rows 201 to 204 become the custom groups below; 301 and 302 carry domains CORP and LAB
        // and 401 carries CORP, which the domain tests read, while 501 is named CORP but has
        // resource type 5.
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\", \"DOMAIN_NETBIOS_NAME\") VALUES "
                + "(201, 'Sales', 101, 1, NULL), (202, 'Dynamic', 101, 1, NULL), (203, 'Free', 101, 1, NULL), (204, 'Users', 101, 1, NULL), "
                + "(301, 'PC-1', 1, 1, 'CORP'), (302, 'PC-2', 1, 1, 'LAB'), (401, 'ann', 2, 1, 'CORP'), (501, 'CORP', 5, 1, NULL)");
        // Category 10 marks the dynamic group 202 and 11 the free-edition group 203 that later
        // expectations single out; only 204 has group type 2.
        sql("INSERT INTO \"CustomGroup\" (\"RESOURCE_ID\", \"GROUP_TYPE\", \"GROUP_CATEGORY\") VALUES (201, 1, 1), (202, 1, 10), (203, 1, 11), (204, 2, 1)");
        // Membership of 301 gives static group 201 the domain CORP, and 401 in 204 is the resource
        // that turns up as excluded in the deploy data.
        sql("INSERT INTO \"CustomGroupMemberRel\" (\"GROUP_RESOURCE_ID\", \"MEMBER_RESOURCE_ID\") VALUES (201, 301), (204, 401)");
        // Arguments run id, name, type, platform, status, deleted, customer: policy 1 is a
        // published Device policy on platform 1, policy 2 a waiting one on platform 2, and policy
        // 3 a published BitLocker policy.
        SMPPolicyLifecycleTest.policy(1, "USB", "Device", 1, 2, false, 1);
        SMPPolicyLifecycleTest.policy(2, "Mac USB", "Device", 2, 1, false, 1);
        SMPPolicyLifecycleTest.policy(3, "Lock", "BitLocker", 1, 2, false, 1);
        // Config data 11, 12 and 14 fall under config 2000 and 13 under 2030, the value that later
        // comes back as collection 23's configID.
        sql("INSERT INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (11, 2000), (12, 2000), (13, 2030), (14, 2000)");
        // MODIFIED_TIME is in milliseconds; the DLP metadata query later reports 1700000000123 as
        // 1700000000.
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\", \"COLLECTION_TYPE\", \"APPLY_TYPE\", \"PLATFORM_ID\", \"MODIFIED_TIME\") VALUES "
                + "(21, 1, 1, 1, 1700000000123), (22, 1, 1, 2, 1700000000123), (23, 1, 1, 1, 1700000000123)");
        sql("INSERT INTO \"CollnToCustomerRel\" (\"COLLECTION_ID\", \"CUSTOMER_ID\") VALUES (21, 1), (22, 1), (23, 1)");
        // Collection 21 reaches policy 1 through config data 11 and policy 2 through 14, so it
        // holds both Device policies, while 22 holds only policy 2.
        sql("INSERT INTO \"CfgDataToCollection\" (\"CONFIG_DATA_ID\", \"COLLECTION_ID\") VALUES (11, 21), (14, 21), (12, 22), (13, 23)");
        // POLICY_CONFIG_DATA_ID 41 is policy 1's link through config data 11, the key the
        // exclusion row below refers to.
        sql("INSERT INTO \"CFGDataToPolicy\" (\"POLICY_CONFIG_DATA_ID\", \"CONFIG_DATA_ID\", \"POLICY_ID\") VALUES (41, 11, 1), (44, 14, 2), (42, 12, 2), (43, 13, 3)");
        sql("INSERT INTO \"Filter\" (\"FILTER_ID\", \"FILTER_TYPE\") VALUES (31, 1), (32, 1), (33, 1)");
        sql("INSERT INTO \"FilterToCollection\" (\"FILTER_ID\", \"COLLECTION_ID\") VALUES (31, 21), (32, 22), (33, 23)");
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (31, 201), (32, 202), (33, 203)");
        sql("INSERT INTO \"PolicyToExcludedUser\" (\"POLICY_CONFIG_DATA_ID\", \"USER_RESOURCE_ID\") VALUES (41, 204)");
    }

    /**
     * Sorting into a TreeSet lets order-free results compare with Set.of; it also folds duplicates
     * away, and a null input stays null.
     */
    private static <T> Set<T> set(Collection<T> values) {
        return values == null ? null : new TreeSet<>(values);
    }

    @Test
    void findsTheCollectionAndPoliciesOfAGroup() {
        // The type "security" still finds group 201's collection although its policies are typed
        // Device, whereas group 202 with BitLocker finds nothing and gets -1.
        assertEquals(21L, provider.getCollectionIDAssociatedToGroup(201L, "security"));
        assertEquals(22L, provider.getCollectionIDAssociatedToGroup(202L, "Device"));
        assertEquals(23L, provider.getCollectionIDAssociatedToGroup(203L, "BitLocker"));
        assertEquals(-1L, provider.getCollectionIDAssociatedToGroup(202L, "BitLocker"));
        // The overload with the extra 2L argument yields -1 for the same group and type.
        assertEquals(-1L, provider.getCollectionIDAssociatedToGroup(201L, 2L, "security"));

        // Group 203 is absent from the map rather than mapped to an empty list, because its only
        // policy is BitLocker; group 201 lists both policies of collection 21.
        HashMap<Long, List<Long>> byGroup = provider.getPolicyIDAssociatedToGroup(List.of(201L, 202L, 203L), "Device");
        assertEquals(Set.of(201L, 202L), byGroup.keySet());
        assertEquals(Set.of(1L, 2L), set(byGroup.get(201L)));
        assertEquals(List.of(2L), provider.getPolicyIDAssociatedToGroup(202L, "Device"));
        // The single-group form answers a group without matching policies with an empty list, not
        // null.
        assertEquals(List.of(), provider.getPolicyIDAssociatedToGroup(203L, "Device"));

        // Only published, undeleted policies of the current customer.
        List<HashMap<Long, Set<Long>>> maps = provider.getPolicyIdAndCollnIdAssociatedToGroup(List.of(201L, 202L), "Device");
        // Waiting policy 2 drops out, which removes group 202 from both maps; the first map gives
        // policy ids and the second collection ids, each keyed by group.
        assertEquals(List.of(Map.of(201L, Set.of(1L)), Map.of(201L, Set.of(21L))), maps);
    }

    @Test
    void findsTheGroupsOfAPolicy() {
        // Waiting policy 2 yields no group from this call, yet the details call below still
        // returns both of its groups with their categories 1 and 10.
        assertEquals(List.of(201L), provider.getCustomGroupIDAssociatedToPolicy(1L, "Device"));
        assertEquals(List.of(), provider.getCustomGroupIDAssociatedToPolicy(2L, "Device"));
        assertEquals(Map.of(201L, 1, 202L, 10), provider.getCustomGroupDetailsAssociatedToPolicy(2L, "Device"));
        // A null type spans Device and BitLocker, yet 202, reached only through waiting policy 2,
        // is not returned.
        assertEquals(Set.of(201L, 203L), set(provider.getCGIdAssociatedToPolicy(List.of(1L, 2L, 3L), null)));
        assertEquals(List.of(203L), provider.getCGIdAssociatedToPolicy(List.of(1L, 3L), "BitLocker"));
        assertEquals(List.of(), provider.getCGIdAssociatedToPolicy(List.of(), "Device"));
    }

    @Test
    void findsTheGroupsAndMetadataOfACollection() {
        // Adding group 201 to filter 33 makes collection 23 target two groups.
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (33, 201)");
        assertEquals(Set.of(201L, 203L), set(provider.getGroupIDAssociatedToCollection(23L)));
        // An unknown collection gives an empty list here, while getCollectionMetaData below gives
        // null for an unknown id.
        assertEquals(List.of(), provider.getGroupIDAssociatedToCollection(99L));
        // One CustomGroupBean per collection, carrying the target group's resource id and
        // category.
        HashMap<Long, CustomGroupBean> details = provider.getGroupDetailsAssociatedToCollection(List.of(21L, 22L));
        assertEquals(List.of(201L, 1, 202L, 10), List.of(details.get(21L).getResourceID(), details.get(21L).getCgCategory(),
                details.get(22L).getResourceID(), details.get(22L).getCgCategory()));

        // Every value except collectionID comes back as a String; configID is taken from
        // collection 23's config data 13.
        assertEquals(Map.of("collectionID", 23L, "targetType", "1", "applyType", "1", "platFormID", "1", "configID", "2030"),
                provider.getCollectionMetaData(23L));
        assertNull(provider.getCollectionMetaData(99L));
    }

    @Test
    void namesCustomersAndDomainsOfCollections() throws Exception {
        // Only collection 21 is named, and it gets two domain rows so that
        // getDomainsFromCollection has to return both.
        sql("UPDATE \"Collection\" SET \"COLLECTION_NAME\" = 'USB for Sales' WHERE \"COLLECTION_ID\" = 21");
        sql("INSERT INTO \"CollectionMetaData\" (\"COLLECTION_ID\", \"DOMAIN_NETBIOS_NAME\") VALUES (21, 'CORP'), (21, 'LAB')");
        // The name is found from group 201 through its Device collection; BitLocker finds no
        // collection there and yields an empty string rather than null.
        assertEquals("USB for Sales", provider.getCollectionName(201L, "Device"));
        assertEquals("", provider.getCollectionName(201L, "BitLocker"));
        assertEquals(Set.of("CORP", "LAB"), set(provider.getDomainsFromCollection(21L)));
        assertEquals(1L, provider.getCustomerIDFromCollection(21L));
        assertEquals(0L, provider.getCustomerIDFromCollection(99L));
        // The DataObject holds a CustomGroup row for 202, the only group that collection 22's
        // filter targets.
        assertEquals(List.of(202L), DBUtil.getColumnValuesAsList(provider.getCGDetailsUsingCollectionId(22L).getRows("CustomGroup"), "RESOURCE_ID"));
        assertEquals("Sales", provider.getGroupName(201L));
        assertEquals("scoped tech", provider.getAppUserName(2L));
        assertEquals("", provider.getAppUserName(9L));
    }

    @Test
    void collectionMetaDataOfADomainComesFromTheDlpBaseQuery() throws Exception {
        sql("INSERT INTO \"CollectionMetaData\" (\"COLLECTION_ID\", \"DOMAIN_NETBIOS_NAME\", \"COLLECTION_FILE_PATH\") VALUES "
                + "(21, 'CORP', 'c21.xml'), (22, 'CORP', 'c22.xml'), (23, 'CORP', 'c23.xml')");
        // The lower-case domain "corp" still matches the CORP rows; of the three collections with
        // CORP metadata only 21 has platform 1 and config 2000, so it alone is returned, joined
        // with its file path and its filter's group.
        DataObject meta = provider.getCollectionMetaData(1L, "corp", 1, 1, 1, 2000);
        assertEquals(List.of(21L), DBUtil.getColumnValuesAsList(meta.getRows("Collection"), "COLLECTION_ID"));
        // MODIFIED_TIME arrives in whole seconds: 1700000000123 ms becomes 1700000000.
        assertEquals(1700000000L, meta.getFirstValue("Collection", "MODIFIED_TIME"));
        assertEquals("c21.xml", meta.getFirstValue("CollectionMetaData", "COLLECTION_FILE_PATH"));
        assertEquals(201L, meta.getFirstValue("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"));
        // A domain with no metadata row, another customer, and argument values that no single
        // collection combines each give an empty DataObject.
        assertTrue(provider.getCollectionMetaData(1L, "LAB", 1, 1, 1, 2000).isEmpty());
        assertTrue(provider.getCollectionMetaData(2L, "CORP", 1, 1, 1, 2000).isEmpty());
        assertTrue(provider.getCollectionMetaData(1L, "CORP", 1, 1, 2, 2030).isEmpty());

        // A computer target: type 1 keeps only security-managed computers among the targets.
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (31, 301), (31, 302)");
        sql("INSERT INTO \"Computer\" (\"RESOURCE_ID\", \"OS_PLATFORM\") VALUES (301, 1), (302, 1)");
        sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (301)");
        // With resource id 301 and resource type 1 only 301 survives: 302 is also a target of
        // filter 31 but has no SecurityManagedResource row.
        meta = provider.getCollectionMetaData(1L, "CORP", 1, 1, 1, 2000, 301L, 1);
        assertEquals(List.of(301L), DBUtil.getColumnValuesAsList(meta.getRows("Resource"), "RESOURCE_ID"));
        // The resource id and the resource type narrow the targets.
        assertTrue(provider.getCollectionMetaData(1L, "CORP", 1, 1, 1, 2000, 302L, 1).isEmpty());
        // An id of -1 leaves the id open, so type 101 returns group 201, the only type-101 target
        // of collection 21.
        meta = provider.getCollectionMetaData(1L, "CORP", 1, 1, 1, 2000, -1L, 101);
        assertEquals(List.of(201L), DBUtil.getColumnValuesAsList(meta.getRows("Resource"), "RESOURCE_ID"));
    }

    @Test
    void deployDataAndPlatformsOfACollection() throws Exception {
        // Collection 21's deploy data keeps waiting policy 2 next to policy 1, and its Resource
        // rows hold only 401, the member of group 204 that policy 1 excludes.
        DataObject deploy = provider.getPolicyDeployData(21L, "Device");
        assertEquals(Set.of(1L, 2L), set(DBUtil.getColumnValuesAsList(deploy.getRows("Policy"), "POLICY_ID")));
        assertEquals(List.of(401L), DBUtil.getColumnValuesAsList(deploy.getRows("Resource"), "RESOURCE_ID"));
        // Collection 0 yields null, not an empty DataObject.
        assertNull(provider.getPolicyDeployData(0L, "Device"));

        // Collection 21 has Device policies on platforms 1 and 2 and yields 4; 22 (platform 2
        // only) yields 2 and 23 (platform 1 only) yields 1.
        assertEquals(4, provider.osPlatformCollectionContains(21L, "Device"));
        assertEquals(2, provider.osPlatformCollectionContains(22L, "Device"));
        assertEquals(1, provider.osPlatformCollectionContains(23L, "BitLocker"));
        // A type with no policy in the collection, or a missing collection, gives -1.
        assertEquals(-1, provider.osPlatformCollectionContains(23L, "Device"));
        assertEquals(-1, provider.osPlatformCollectionContains(0L, "Device"));
    }

    @Test
    void collectionsOfDynamicAndNonFreeGroups() {
        // Only collection 22 targets the dynamic group 202; each entry maps column names to
        // values, with COLLECTION_ID a Long and the rest ints.
        assertEquals(List.of(Map.of("COLLECTION_ID", 22L, "COLLECTION_TYPE", 1, "PLATFORM_ID", 2, "APPLY_TYPE", 1)),
                provider.getCollectionIDsForDynamicCGs(1L, "Device"));
        // Another customer, or the id -1, finds no dynamic-group collection.
        assertEquals(List.of(), provider.getCollectionIDsForDynamicCGs(2L, "Device"));
        assertEquals(List.of(), provider.getCollectionIDsForDynamicCGs(-1L, "Device"));

        // For config 2000 collections 21 and 22 qualify; config 2030 belongs only to collection
        // 23, which targets free-edition group 203, so that list is empty.
        assertEquals(Set.of(21L, 22L), set(provider.getCollectionIdsWithoutFreeEditionCGTarget(2000, 1L)));
        assertEquals(List.of(), provider.getCollectionIdsWithoutFreeEditionCGTarget(2030, 1L));
    }

    @Test
    void configLookupAndRemovingMappings() {
        sql("INSERT INTO \"Configuration\" (\"CONFIG_ID\", \"CONFIG_NAME\") VALUES (2000, 'DEVICE_CONTROL')");
        assertEquals(2000, provider.getConfigID("DEVICE_CONTROL"));
        assertEquals(0, provider.getConfigID("NONE"));

        // Collection 21 owns config data 11 and 14, so their policy rows go and those for 12 and
        // 13 remain.
        assertTrue(provider.deleteConfigIDToPolicyMapping(21L));
        assertEquals(List.of(12L, 13L), column("SELECT \"CONFIG_DATA_ID\" FROM \"CFGDataToPolicy\" ORDER BY 1"));
    }

    @Test
    void removingAUserGroupFromPolicyExclusions() {
        // With false the call reports policy 1 as affected but keeps the exclusion row; with true
        // it also deletes it, and a repeat finds nothing left.
        assertEquals(List.of(1L), provider.deletePolicyToUserGroupMapping(204L, false));
        assertEquals(List.of(204L), column("SELECT \"USER_RESOURCE_ID\" FROM \"PolicyToExcludedUser\""));
        assertEquals(List.of(1L), provider.deletePolicyToUserGroupMapping(204L, true));
        assertEquals(List.of(), column("SELECT \"USER_RESOURCE_ID\" FROM \"PolicyToExcludedUser\""));
        assertEquals(List.of(), provider.deletePolicyToUserGroupMapping(204L, true));
    }

    @Test
    void domainsOfComputersAndGroups() throws Exception {
        // OLD has no managed computers, which is what separates the two getManagedDomainNames
        // results.
        sql("INSERT INTO \"ManagedDomain\" (\"DOMAIN_NETBIOS_NAME\", \"HAS_MANAGED_COMPUTERS\") VALUES ('CORP', TRUE), ('LAB', TRUE), ('OLD', FALSE)");
        // Each computer is filed under its own domain.
        assertEquals(Map.of("CORP", List.of(301L), "LAB", List.of(302L)), provider.getDomainNameResourceMap(List.of(301L, 302L)));
        assertEquals(Set.of("CORP"), set(provider.getDomainNames(List.of(301L))));
        // A static group takes its members' domains, a dynamic group every domain with managed computers.
        assertEquals(Map.of("CORP", List.of(201L, 202L), "LAB", List.of(202L)),
                provider.getDomainNameResourceMap(1L, List.of(201L, 202L), new HashMap<>()));
        // Mixing 501 into the list empties the whole map, even though 301 alone is filed under
        // CORP.
        assertEquals(Map.of(), provider.getDomainNameResourceMap(List.of(501L, 301L)));
        // The no-argument form reports only CORP here, not LAB.
        assertEquals(List.of("CORP"), provider.getDomainNames());
        assertEquals(Set.of("CORP", "LAB"), provider.getManagedDomainNames(true));
        assertEquals(Set.of("CORP", "LAB", "OLD"), provider.getManagedDomainNames(false));
    }

    @Test
    void platformsAndSecurityManagementOfComputers() throws Exception {
        // 304 belongs to customer 2, and 303 gets MANAGED_STATUS 60 where the others have 61.
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") VALUES (303, 'PC-3', 1, 1), (304, 'PC-4', 1, 2)");
        sql("INSERT INTO \"Computer\" (\"RESOURCE_ID\", \"OS_PLATFORM\") VALUES (301, 1), (302, 2), (303, 3), (304, 1)");
        sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\") VALUES (301, 61), (302, 61), (303, 60), (304, 61)");
        sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (301), (302), (303), (304)");
        // Resources are grouped by OS_PLATFORM, and 303 is dropped.
        assertEquals(Map.of(1, List.of(301L), 2, List.of(302L)), provider.getOSPlatformForResource(List.of(301L, 302L, 303L)));

        assertTrue(provider.isSecurityManagedResource(301L));
        // A null platform list accepts both; the list holding only platform 1 fails because 302 is
        // on platform 2, and a repeated id fails as well.
        assertTrue(provider.isSecurityManagedResource(List.of(301L, 302L), null));
        assertFalse(provider.isSecurityManagedResource(List.of(301L, 302L), List.of(1)));
        assertFalse(provider.isSecurityManagedResource(List.of(301L, 301L), null));
        // 303 (status 60) and 304 (customer 2) are both reported as not security-managed, though
        // each has a SecurityManagedResource row.
        assertFalse(provider.isSecurityManagedResource(303L));
        assertFalse(provider.isSecurityManagedResource(304L));
    }
}
