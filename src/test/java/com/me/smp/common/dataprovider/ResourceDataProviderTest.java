/*
 * Checks the lookups of ResourceDataProvider and the security computer filter of
 * SecurityComputerQueryProvider. setUp stores five resources of customer 1: three of type 1 with
 * ManagedComputer rows, a type 2 resource and a type 101 resource with a CustomGroup row. The
 * tests assert what each lookup returns for present rows, the default it returns for absent ones,
 * and which rows a query keeps once the filter adds its conditions.
 */
package com.me.smp.common.dataprovider;

import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.testsupport.TestHost;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceDataProviderTest {

    private final IResourceDataProvider provider = ResourceDataProvider.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") VALUES (101, 'Laptop-One', 1, 1), (102, 'ann', 2, 1), (103, 'Sales', 101, 1), (104, 'Mac-Two', 1, 1), (105, 'Linux-Three', 1, 1)");
        // The doubled quote stores a single apostrophe, which getResourceFriendlyName returns as
        // written.
        sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\", \"FRIENDLY_NAME\") VALUES (101, 61, 'Ann''s laptop'), (104, 61, 'mac'), (105, 61, 'linux')");
        sql("INSERT INTO \"CustomGroup\" (\"RESOURCE_ID\", \"GROUP_TYPE\", \"GROUP_CATEGORY\") VALUES (103, 1, 2)");
    }

    @Test
    void looksUpResourcesByIdAndName() {
        assertEquals("Sales", provider.getGroupName(103L));
        // The 1 matches GROUP_TYPE of the CustomGroup row and the 101 below matches RESOURCE_TYPE
        // of the Resource row for the same id.
        assertEquals(1, provider.getGroupType(103L));
        assertEquals(101, provider.getResourceType(103L));
        assertEquals(1L, provider.getCustomerIdForResource(101L));
        assertEquals("Ann's laptop", provider.getResourceFriendlyName(101L));
        // The 2 is GROUP_CATEGORY of group 103, returned because customer 1 owns it.
        assertEquals(2, provider.getCGCategoryID(103L, 1L));
    }

    @Test
    void givesDefaultsForMissingResources() {
        assertNull(provider.getGroupName(999L));
        // Resource 101 has no CustomGroup row, so its group type falls back to 0.
        assertEquals(0, provider.getGroupType(101L));
        assertEquals(0, provider.getResourceType(999L));
        assertEquals(0L, provider.getCustomerIdForResource(999L));
        // Resource 102 has no ManagedComputer row and gets an empty name, not null.
        assertEquals("", provider.getResourceFriendlyName(102L));
        // -1 comes back both for a customer that does not own the group and for a resource that is
        // not a group.
        assertEquals(-1, provider.getCGCategoryID(103L, 2L));
        assertEquals(-1, provider.getCGCategoryID(101L, 1L));
    }

    @Test
    void nameLookupsIgnoreCaseButComputerLookupDoesNot() {
        // getResourceID and getUserResourceID match names in any case, but getUserResourceID finds
        // only the type 2 resource, so a computer's name yields null.
        assertEquals(101L, provider.getResourceID("laptop-one"));
        assertEquals(102L, provider.getUserResourceID("ANN"));
        assertNull(provider.getUserResourceID("Laptop-One"));
        // getComputerResourceID needs the exact case and finds none but the type 1 resources.
        assertEquals(101L, provider.getComputerResourceID("Laptop-One"));
        assertNull(provider.getComputerResourceID("laptop-one"));
        assertNull(provider.getComputerResourceID("ann"));
    }

    @Test
    void securityQueryKeepsSecurityManagedComputersOfThePlatforms() throws Exception {
        sql("INSERT INTO \"Computer\" (\"RESOURCE_ID\", \"OS_PLATFORM\") VALUES (101, 1), (104, 2), (105, 3)");
        sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (101), (104), (105)");
        SelectQuery query = new SelectQueryImpl(Table.getTable("ManagedComputer"));
        query.addSelectColumn(Column.getColumn("ManagedComputer", "RESOURCE_ID"));
        // Platforms 1 and 2 keep 101 and 104 and drop 105 of platform 3, though all three are
        // security managed.
        SecurityComputerQueryProvider.getInstance().getSecurityManagedComputerQuery(query, new Integer[]{1, 2});
        Iterator rows = SyMUtil.getPersistence().get(query).getRows("ManagedComputer");
        assertEquals(List.of(101L, 104L), DBUtil.getColumnValuesAsList(rows, "RESOURCE_ID"));

        SelectQuery byResource = new SelectQueryImpl(Table.getTable("Resource"));
        byResource.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        // With a null platform array the query over Resource keeps 101 alone of the five
        // resources, and getRecordCount agrees with the single row read.
        SecurityComputerQueryProvider.getInstance().getSecurityManagedComputerQuery(byResource, null);
        Row only = SyMUtil.getPersistence().get(byResource).getFirstRow("Resource");
        assertEquals(101L, only.get("RESOURCE_ID"));
        assertEquals(1, DBUtil.getRecordCount(byResource));
    }
}
