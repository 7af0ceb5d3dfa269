// Stand-in for the host's custom group core: the groups within a scoped technician's scope are the groups
// of the current customer that are mapped to the login (UserCustomGroupMapping) or that the user created
// (CustomGroupExtn.CREATED_BY), of one group type, whose name contains the search text; sorted by name.
package com.me.dc.customgroup.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class CustomGroupCoreUtil {

    private static final CustomGroupCoreUtil INSTANCE = new CustomGroupCoreUtil();

    public static CustomGroupCoreUtil getInstance() {
        return INSTANCE;
    }

    /** Resource and CustomGroup rows of the groups in the technician's scope. */
    public static DataObject getCustomGroupListDOWithinTechScopeForScopedUser(String searchText, int groupType, Long loginId, Long userId)
            throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
        query.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("CustomGroup", "CustomGroupExtn", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.LEFT_JOIN));
        Criteria mapped = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), Column.getColumn("UserCustomGroupMapping", "GROUP_RESOURCE_ID"), QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"), loginId, QueryConstants.EQUAL));
        query.addJoin(new Join("CustomGroup", "UserCustomGroupMapping", mapped, Join.LEFT_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), groupType, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"), loginId, QueryConstants.EQUAL)
                        .or(new Criteria(Column.getColumn("CustomGroupExtn", "CREATED_BY"), userId, QueryConstants.EQUAL)));
        if (searchText != null && !searchText.isEmpty()) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "NAME"), searchText, QueryConstants.CONTAINS, false));
        }
        query.setCriteria(criteria);
        query.addSelectColumn(Column.getColumn("Resource", "*"));
        query.addSelectColumn(Column.getColumn("CustomGroup", "*"));
        query.addSortColumn(new SortColumn(Column.getColumn("Resource", "NAME"), true));
        return SyMUtil.getPersistence().get(query);
    }
}
