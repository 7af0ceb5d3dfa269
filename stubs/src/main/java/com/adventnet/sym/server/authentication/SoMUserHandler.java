// Stand-in for the host's user handler of the security modules: scope and roles through DMUserHandler,
// the logins a custom group is mapped to from UserCustomGroupMapping.
package com.adventnet.sym.server.authentication;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.List;

public class SoMUserHandler {

    public static Long getLoginScope(Long loginId) {
        return (long) DMUserHandler.getLoginScope(loginId);
    }

    public static boolean isUserInRole(Long loginId, String roleName) {
        return DMUserHandler.isUserInRole(loginId, roleName);
    }

    public static boolean isUserManagingAllComputers(Long loginId) {
        return DMUserHandler.isUserInRole(loginId, "All_Managed_Computer");
    }

    public static List getUserListForCG(long groupId) {
        try {
            return DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get("UserCustomGroupMapping",
                    new Criteria(Column.getColumn("UserCustomGroupMapping", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL))
                    .getRows("UserCustomGroupMapping"), "LOGIN_ID");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
