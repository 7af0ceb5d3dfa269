// Stand-in for the host framework's add-on handler: writes a customer's add-on status file
// (client-data/<customer id>/addons-status.json under server.home): each security module of AddOns
// (ADDON_TYPE 1) with its agent's status for that customer (MeTenantDetails), 0 without one.
package com.me.devicemanagement.framework.addons;

import com.adventnet.db.api.StandInDatabase;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.json.JSONObject;

public class AddOnHandler {

    private static final AddOnHandler INSTANCE = new AddOnHandler();

    public static AddOnHandler getInstance() {
        return INSTANCE;
    }

    public void generateAddonsMeta(long customerId) {
        try {
            JSONObject statuses = StandInDatabase.run(c -> {
                JSONObject result = new JSONObject();
                try (PreparedStatement ps = c.prepareStatement("SELECT a.\"ADD_ON_NAME\", COALESCE(t.\"STATUS\", 0) FROM \"AddOns\" a"
                        + " LEFT JOIN \"MeApplicationAgent\" g ON g.\"APPLICATION_AGENT_NAME\" = a.\"ADD_ON_NAME\""
                        + " LEFT JOIN \"MeTenantDetails\" t ON t.\"APPLICATION_AGENT_ID\" = g.\"APPLICATION_AGENT_ID\" AND t.\"TENANT_REF_ID\" = ?"
                        + " WHERE a.\"ADDON_TYPE\" = ?")) {
                    ps.setLong(1, customerId);
                    ps.setInt(2, 1);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            result.put(rs.getString(1), rs.getInt(2));
                        }
                    }
                }
                return result;
            });
            Path file = Paths.get(System.getProperty("server.home"), "client-data", String.valueOf(customerId), "addons-status.json");
            Files.createDirectories(file.getParent());
            Files.write(file, statuses.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
