/*
 * Checks how RBCAQueryProvider narrows a CustomGroup query to the groups a login may see. setUp
 * adds technicians 4, 5 and 6 and six groups created by the admin, by nobody or by a technician.
 * visible runs getRBCGQueryUsingCG on a fresh query and collects the RESOURCE_ID values it
 * returns. Sharing is switched on inside a test by inserting rows into the sharing tables or
 * SyMParameter, and the next reset removes them.
 */
package com.me.smp.common.dataprovider;

import static com.me.smp.common.testsupport.GroupRows.group;
import static com.me.smp.common.testsupport.GroupRows.technician;
import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.testsupport.TestHost;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RBCAQueryProviderTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Technicians 4 and 5 get role 4 and technician 6 gets role 2, all with scope 0; only
        // technician 6 later gains the admin's groups through the SyMParameter flag.
        technician(4, 0, 4);
        technician(5, 0, 4);
        technician(6, 0, 2);
        // The last argument becomes CREATED_BY and OWNED_BY and the third is GROUP_CATEGORY, so
        // 204 differs from 203 only in having category 2.
        group(201, "Admin's", 1, 1, 1L);
        group(202, "Nobody's", 1, 1, null);
        group(203, "Shared by 5", 1, 1, 5L);
        group(204, "Dynamic of 5", 2, 1, 5L);
        group(205, "Own of 4", 1, 1, 4L);
        group(206, "Own of 6", 1, 1, 6L);
    }

    private static Set<Object> visible(Long loginId, boolean includeTechCgShare) throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("CustomGroup"));
        query.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
        RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(query, loginId, includeTechCgShare);
        // The TreeSet makes the comparison independent of the order in which rows come back.
        return new TreeSet<Object>(DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get(query).getRows("CustomGroup"), "RESOURCE_ID"));
    }

    @Test
    void technicianSeesOwnGroupsAndStaticGroupsSharedWithIt() throws Exception {
        HostSession.login(4L, 1L);
        // Without sharing rows technician 4 sees only 205, the group it created.
        assertEquals(Set.of(205L), visible(4L, true));
        sql("INSERT INTO \"CGShareSettings\" (\"CUSTOMER_ID\", \"SETTING_NAME\", \"IS_ENABLED\") VALUES (1, 'staticGroups', TRUE)");
        sql("INSERT INTO \"CGShareTechnician\" (\"OWNER_USER_ID\", \"SHARED_LOGIN_ID\") VALUES (5, 4)");
        // With static group sharing on for customer 1 and owner 5 sharing with login 4, group 203
        // joins, while 204 of the same owner stays out, its category being 2.
        assertEquals(Set.of(203L, 205L), visible(4L, true));
        // Passing false for includeTechCgShare ignores the sharing rows.
        assertEquals(Set.of(205L), visible(4L, false));
        // Login 1 gets all six groups, whoever created them.
        assertEquals(Set.of(201L, 202L, 203L, 204L, 205L, 206L), visible(1L, true));
    }

    @Test
    void allComputersTechnicianAlsoSeesAdminGroupsWhenSharingIsOn() throws Exception {
        assertEquals(Set.of(206L), visible(6L, true));
        sql("INSERT INTO \"SyMParameter\" (\"PARAM_NAME\", \"PARAM_VALUE\") VALUES ('isCompCGShareSettingsEnabled', 'true')");
        // Once the flag reads 'true', technician 6 also sees 201 and 202, the groups created by
        // the admin or by nobody, but still none of technician 4's or 5's.
        assertEquals(Set.of(201L, 202L, 206L), visible(6L, true));
    }
}
