/*
 * Checks the custom group queries of SMPDataProviderUtil on the rows GroupRows inserts. setUp adds
 * static group 201 and dynamic group 202, both created by the admin, and group 203 of category 10,
 * created by nobody. It also adds computers 301 to 305, all members of 201, with branch offices
 * for 301 and 302. Each test adds the rows its query joins, such as collections, filters, configs
 * and policies, and reads the result as ids, counts or maps keyed by platform.
 */
package com.me.smp.common.util;

import static com.me.smp.common.testsupport.GroupRows.computersOfGroup201;
import static com.me.smp.common.testsupport.GroupRows.criterion;
import static com.me.smp.common.testsupport.GroupRows.group;
import static com.me.smp.common.testsupport.GroupRows.technician;
import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.common.testsupport.TestHost;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SMPDataProviderUtilTest {

    private final SMPDataProviderUtil util = SMPDataProviderUtil.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        group(201, "Static", 1, 1, 1L);
        group(202, "Dynamic", 2, 1, 1L);
        group(203, "All Computers", 10, 1, null);
        computersOfGroup201();
    }

    @Test
    void readsManagedMembersGroupTypePlatformAndCustomers() throws Exception {
        // 305 of status 60 is left out, while 303, not security managed, and 304, of platform 3,
        // are kept, in id order.
        assertEquals(List.of(301L, 302L, 303L, 304L), util.getManagedComputersID(201L));
        assertEquals(1, util.getCustomGroupType(201L));
        // A resource that is not a group gives -1, as does a group id passed to the platform
        // lookup.
        assertEquals(-1, util.getCustomGroupType(301L));
        assertEquals(2, util.getPlatFormIdForResource(302L));
        assertEquals(-1, util.getPlatFormIdForResource(201L));
        sql("INSERT INTO \"CustomerInfo\" (\"CUSTOMER_ID\") VALUES (2)");
        // Customer 1 comes from the reset seed, and the new CustomerInfo row adds customer 2.
        assertEquals(List.of(1L, 2L), SMPDataProviderUtil.getCustomerList());
    }

    @Test
    void splitsGroupComputersIntoWindowsAndMac() throws Exception {
        // Keys 1 and 2 hold the computers of platforms 1 and 2: 303 drops out as not security
        // managed and 304 as platform 3, while 305 of status 60 stays.
        assertEquals(Map.of(1, List.of(301L, 305L), 2, List.of(302L)), util.getOSBasedComputersForCG(201L, 1, null, 1L));
        // For group 203 of category 10, 305 is left out too, leaving 301 and 302.
        assertEquals(Map.of(1, List.of(301L), 2, List.of(302L)), util.getOSBasedComputersForCG(203L, 10, null, 1L));
        criterion(202, "and", "Resource.NAME", 12, "-e");
        // With only the and criterion on -e, 305 alone qualifies, and platform 2 keeps its key
        // with an empty list.
        assertEquals(Map.of(1, List.of(305L), 2, List.of()), util.getOSBasedComputersForCG(202L, 2, List.of(1, 2), 1L));
        criterion(202, "or", "Resource.NAME", 12, "-b");
        // Adding the or criterion on -b brings 302 in under platform 2.
        assertEquals(Map.of(1, List.of(305L), 2, List.of(302L)), util.getOSBasedComputersForCG(202L, 2, null, 1L));
    }

    @Test
    void countsPublishedPoliciesOfTheTypeReachingTheGroup() throws Exception {
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\") VALUES (1)");
        sql("INSERT INTO \"Filter\" (\"FILTER_ID\") VALUES (1)");
        sql("INSERT INTO \"FilterToCollection\" (\"FILTER_ID\", \"COLLECTION_ID\") VALUES (1, 1)");
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (1, 201)");
        sql("INSERT INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (1, 2000)");
        sql("INSERT INTO \"CfgDataToCollection\" (\"CONFIG_DATA_ID\", \"COLLECTION_ID\") VALUES (1, 1)");
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_TYPE\", \"STATUS\", \"IS_DELETED\") VALUES (1, 'Device', 2, FALSE), (2, 'Device', 2, TRUE), "
                + "(3, 'AppGroup', 2, FALSE), (4, 'Device', 1, FALSE), (5, 'Device', 2, FALSE)");
        sql("INSERT INTO \"CFGDataToPolicy\" (\"CONFIG_DATA_ID\", \"POLICY_ID\") VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5)");
        // Of the five policies only 1 and 5 count: 2 is deleted, 3 has another type and 4 has
        // status 1.
        assertEquals(2, util.getPolicyCountForCG(201L, "Device"));
        // No filter links group 202 to the collection, so it counts none.
        assertEquals(0, util.getPolicyCountForCG(202L, "Device"));
        technician(4, 0, 4);
        HostSession.login(4L, 1L);
        // Logged in as technician 4, who created no group and has none shared, the same group
        // counts 0.
        assertEquals(0, util.getPolicyCountForCG(201L, "Device"));
    }

    @Test
    void nonDSResourcesKeepOfficesWithoutMasterAgentSortedByName() {
        // Only 301 remains, and 302 is left out because branch office 2 has a master agent.
        assertEquals(List.of(301L), util.getNonDSResources(201L, 1, 3, 1L, 1L));
        sql("DELETE FROM \"BranchOfficeDetails\"");
        // With no branch office rows left, 302 returns too, ordered by name, mac-b before win-a.
        assertEquals(List.of(302L, 301L), util.getNonDSResources(201L, 1, 3, 1L, 1L));
        // The two trailing arguments 2 and 1 narrow the result back to 301.
        assertEquals(List.of(301L), util.getNonDSResources(201L, 1, 3, 1L, 1L, 2, 1));
        // A third argument of 2 instead of 3 also gives only 301.
        assertEquals(List.of(301L), util.getNonDSResources(201L, 1, 2, 1L, 1L));
    }

    @Test
    void dynamicGroupAssociationQueryKeepsDynamicGroupsOfTheConfig() throws Exception {
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\") VALUES (1), (2)");
        sql("INSERT INTO \"Filter\" (\"FILTER_ID\") VALUES (1), (2)");
        sql("INSERT INTO \"FilterToCollection\" (\"FILTER_ID\", \"COLLECTION_ID\") VALUES (1, 1), (2, 2)");
        sql("INSERT INTO \"FilterToCustomGroupRel\" (\"FILTER_ID\", \"GROUP_RESOURCE_ID\") VALUES (1, 202), (2, 201)");
        sql("INSERT INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (1, 2000), (2, 2000), (3, 2030)");
        sql("INSERT INTO \"CfgDataToCollection\" (\"CONFIG_DATA_ID\", \"COLLECTION_ID\") VALUES (1, 1), (2, 2), (3, 1)");
        // Config data 1 of config 2000 reaches dynamic group 202, 2 reaches static group 201 and 3
        // has config 2030, so only 1 is counted.
        SelectQuery query = util.getDynamicCGAssociatedCount(2000);
        query.addSelectColumn(Column.getColumn("ConfigData", "CONFIG_DATA_ID"));
        assertEquals(1, DBUtil.getRecordCount(query));
    }
}
