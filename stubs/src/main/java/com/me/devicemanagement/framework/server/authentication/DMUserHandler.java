// Stand-in for the host framework's user handler: logins, their users, scope and roles, read from the
// AAA tables (AaaLogin, AaaAccount, AaaAuthorizedRole, AaaRole).
package com.me.devicemanagement.framework.server.authentication;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class DMUserHandler {

    public static Long getLoginId() {
        return new HostSession().getLoginID();
    }

    public static int getLoginScope(Long loginId) {
        Integer scope = (Integer) loginValue("LOGIN_ID", loginId, "SCOPE");
        return scope == null ? 0 : scope;
    }

    public static Long getUserID(Long loginId) {
        return (Long) loginValue("LOGIN_ID", loginId, "USER_ID");
    }

    public static Long getUserID(String loginName) {
        return (Long) loginValue("NAME", loginName, "USER_ID");
    }

    /** A column of the AaaLogin row whose keyColumn holds value, or null when there is none. */
    static Object loginValue(String keyColumn, Object value, String column) {
        try {
            return DBUtil.getValueFromDB("AaaLogin", keyColumn, value, column);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The admin role is the one the module itself treats as admin: Common_Write. */
    public static boolean isUserInAdminRole(Long loginId) {
        return isUserInRole(loginId, "Common_Write");
    }

    public static boolean isUserInRole(Long loginId, String roleName) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("AaaRole"));
            query.addJoin(new Join("AaaRole", "AaaAuthorizedRole", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN));
            query.addJoin(new Join("AaaAuthorizedRole", "AaaAccount", new String[]{"ACCOUNT_ID"}, new String[]{"ACCOUNT_ID"}, Join.INNER_JOIN));
            query.addSelectColumn(Column.getColumn("AaaRole", "ROLE_ID"));
            query.setCriteria(new Criteria(Column.getColumn("AaaAccount", "LOGIN_ID"), loginId, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("AaaRole", "NAME"), roleName, QueryConstants.EQUAL)));
            return !SyMUtil.getPersistence().get(query).isEmpty();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
