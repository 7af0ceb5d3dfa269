// Stand-in for the host's custom group core of the security modules: the users of a customer holding
// roles (AAA tables, LoginUserCustomerMapping), a customer's static group share settings (CGShareSettings)
// and the technicians who share their groups with a login (CGShareTechnician).
package com.me.dc.customgroup.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoMCustomGroupCoreUtil {

    /** The user ids of the customer's logins that hold any of the roles. */
    public static List<Long> getUserIDsForAAARoleName(List<String> roleNames, Long customerId) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("AaaRole"));
        query.addJoin(new Join("AaaRole", "AaaAuthorizedRole", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("AaaAuthorizedRole", "AaaAccount", new String[]{"ACCOUNT_ID"}, new String[]{"ACCOUNT_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("AaaAccount", "AaaLogin", new String[]{"LOGIN_ID"}, new String[]{"LOGIN_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("AaaLogin", "LoginUserCustomerMapping", new String[]{"USER_ID"}, new String[]{"USER_ID"}, Join.INNER_JOIN));
        query.setCriteria(new Criteria(Column.getColumn("AaaRole", "NAME"), roleNames.toArray(), QueryConstants.IN)
                .and(new Criteria(Column.getColumn("LoginUserCustomerMapping", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        query.addSelectColumn(Column.getColumn("AaaLogin", "LOGIN_ID"));
        query.addSelectColumn(Column.getColumn("AaaLogin", "USER_ID"));
        return userIds(query, "AaaLogin", "USER_ID");
    }

    /** Setting name to enabled flag for the customer. */
    public static Map<String, Boolean> getStaticCGShareSettings(Long customerId) {
        Map<String, Boolean> settings = new LinkedHashMap<>();
        try {
            Iterator rows = SyMUtil.getPersistence().get("CGShareSettings",
                    new Criteria(Column.getColumn("CGShareSettings", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)).getRows("CGShareSettings");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                settings.put((String) row.get("SETTING_NAME"), Boolean.TRUE.equals(row.get("IS_ENABLED")));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return settings;
    }

    /** Adds the user ids of the customer's technicians who share their groups with the login. */
    public static void addCGSharingTechUserIds(List<Long> userIds, Long loginId, Long customerId) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("CGShareTechnician"));
        query.addJoin(new Join("CGShareTechnician", "LoginUserCustomerMapping", new String[]{"OWNER_USER_ID"}, new String[]{"USER_ID"}, Join.INNER_JOIN));
        query.setCriteria(new Criteria(Column.getColumn("CGShareTechnician", "SHARED_LOGIN_ID"), loginId, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("LoginUserCustomerMapping", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        query.addSelectColumn(Column.getColumn("CGShareTechnician", "*"));
        for (Long owner : userIds(query, "CGShareTechnician", "OWNER_USER_ID")) {
            if (!userIds.contains(owner)) {
                userIds.add(owner);
            }
        }
    }

    private static List<Long> userIds(SelectQuery query, String table, String column) {
        List<Long> ids = new ArrayList<>();
        try {
            Iterator rows = SyMUtil.getPersistence().get(query).getRows(table);
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Long id = (Long) row.get(column);
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }
}
