// Stand-in for the host framework's application handler: the enabled flag of each application in the
// host table DMApplication; the enabled applications are what the host lists as its modules (kept in the
// cache under DC_MODULES_IN_EXTN).
package com.me.devicemanagement.framework.server.common;

import com.adventnet.db.api.StandInDatabase;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DMApplicationHandler {

    public static void updateDMApplicationStatus(String applicationName, Boolean enabled) {
        try {
            StandInDatabase.run(c -> {
                try (PreparedStatement ps = c.prepareStatement("MERGE INTO \"DMApplication\" (\"APPLICATION_NAME\", \"IS_ENABLED\") KEY (\"APPLICATION_NAME\") VALUES (?, ?)")) {
                    ps.setString(1, applicationName);
                    ps.setBoolean(2, enabled);
                    return ps.executeUpdate();
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setDCModulesInExtn() {
        try {
            List<String> modules = StandInDatabase.run(c -> {
                List<String> names = new ArrayList<>();
                try (PreparedStatement ps = c.prepareStatement("SELECT \"APPLICATION_NAME\" FROM \"DMApplication\" WHERE \"IS_ENABLED\" = ? ORDER BY \"APPLICATION_NAME\"")) {
                    ps.setBoolean(1, true);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            names.add(rs.getString(1));
                        }
                    }
                }
                return names;
            });
            ApiFactoryProvider.getCacheAccessAPI().putCache("DC_MODULES_IN_EXTN", modules);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
