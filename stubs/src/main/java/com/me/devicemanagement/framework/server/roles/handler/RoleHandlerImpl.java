// Stand-in for the host framework's role handler: grants or revokes the named roles (AaaRole) for the admin
// accounts, the accounts that hold Common_Write, in AaaAuthorizedRole. Unknown role names change nothing.
package com.me.devicemanagement.framework.server.roles.handler;

import com.adventnet.db.api.StandInDatabase;
import java.sql.PreparedStatement;

public class RoleHandlerImpl {

    private static final RoleHandlerImpl INSTANCE = new RoleHandlerImpl();
    private static final String ADMIN_ACCOUNTS = "SELECT h.\"ACCOUNT_ID\" FROM \"AaaAuthorizedRole\" h JOIN \"AaaRole\" w ON w.\"ROLE_ID\" = h.\"ROLE_ID\" WHERE w.\"NAME\" = ?";

    public static RoleHandlerImpl getInstance() {
        return INSTANCE;
    }

    public void populateRolesinAAAAuthorizedTable(String[] roleNames) {
        run("INSERT INTO \"AaaAuthorizedRole\" (\"ACCOUNT_ID\", \"ROLE_ID\") SELECT a.\"ACCOUNT_ID\", r.\"ROLE_ID\" FROM (" + ADMIN_ACCOUNTS + ") a"
                + " JOIN \"AaaRole\" r ON r.\"NAME\" = ? WHERE NOT EXISTS (SELECT 1 FROM \"AaaAuthorizedRole\" x"
                + " WHERE x.\"ACCOUNT_ID\" = a.\"ACCOUNT_ID\" AND x.\"ROLE_ID\" = r.\"ROLE_ID\")", roleNames);
    }

    public void deleteRolesFromAAAAuthorizedTable(String[] roleNames) {
        run("DELETE FROM \"AaaAuthorizedRole\" WHERE \"ACCOUNT_ID\" IN (" + ADMIN_ACCOUNTS + ")"
                + " AND \"ROLE_ID\" IN (SELECT \"ROLE_ID\" FROM \"AaaRole\" WHERE \"NAME\" = ?)", roleNames);
    }

    private static void run(String sql, String[] roleNames) {
        try {
            StandInDatabase.run(c -> {
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    ps.setString(1, "Common_Write");
                    for (String roleName : roleNames) {
                        ps.setString(2, roleName);
                        ps.executeUpdate();
                    }
                }
                return null;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
