// Stand-in for the handlers of the security modules that the host seed's AddOns rows name (one tiny
// subclass per module): a handler's module is the AddOns row naming its class; the application name is
// the module name, the roles are the module's AddOnRole rows, the dependent modules are the agents its
// agent depends on and the child modules the agents that depend on it (MeAplAgentDependenciesMapping);
// no report views. Pre/post handling, reverts and role updates are recorded in calls().
package com.me.securityaddons.standin.addons;

import com.adventnet.db.api.StandInDatabase;
import com.me.dc.server.addons.listener.FreeAddOnsComputerListener;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public abstract class SecurityModuleHandler implements AddOnsApplicationHandler, FreeAddOnsComputerListener {

    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static final String DEPENDENCIES = "SELECT %s.\"APPLICATION_AGENT_NAME\" FROM \"MeAplAgentDependenciesMapping\" m"
            + " JOIN \"MeApplicationAgent\" p ON p.\"APPLICATION_AGENT_ID\" = m.\"APPLICATION_AGENT_ID\""
            + " JOIN \"MeApplicationAgent\" d ON d.\"APPLICATION_AGENT_ID\" = m.\"DEPENDENCIES_APPLICATION_ID\""
            + " WHERE %s.\"APPLICATION_AGENT_NAME\" = ? ORDER BY %s.\"APPLICATION_AGENT_ID\"";

    /** Each entry: module, method, status, customer_id and, when given, trashPolicies. */
    public static List<String> calls() {
        return CALLS;
    }

    @Override
    public String getAddonApplicationName() {
        List<String> names = names("SELECT \"ADD_ON_NAME\" FROM \"AddOns\" WHERE \"ADDON_HANDLER_CLASS\" = ? ORDER BY \"ADD_ON_ID\"", getClass().getName());
        return names.isEmpty() ? null : names.get(0);
    }

    @Override
    public String[] getListOfApplicationRolesToBeHandled() {
        return names("SELECT \"ROLE_NAME\" FROM \"AddOnRole\" WHERE \"ADD_ON_NAME\" = ? ORDER BY \"ROLE_NAME\"", getAddonApplicationName()).toArray(new String[0]);
    }

    @Override
    public Set<Long> getViewIdListToBeHandled() {
        return null;
    }

    @Override
    public List<String> getDependentModules() {
        return names(String.format(DEPENDENCIES, "d", "p", "d"), getAddonApplicationName());
    }

    @Override
    public List<String> getChildDependentModules() {
        return names(String.format(DEPENDENCIES, "p", "d", "p"), getAddonApplicationName());
    }

    @Override
    public void addOnPreHandling(int status, JSONObject details) {
        record("addOnPreHandling", status, details);
    }

    @Override
    public void addOnPostHandling(int status, JSONObject details) {
        record("addOnPostHandling", status, details);
    }

    @Override
    public void addOnPreHandlingRevert(int status, JSONObject details) {
        record("addOnPreHandlingRevert", status, details);
    }

    @Override
    public void addOnPostHandlingRevert(int status, JSONObject details) {
        record("addOnPostHandlingRevert", status, details);
    }

    @Override
    public void dependentAddOnPreHandling(int status, JSONObject details) {
        record("dependentAddOnPreHandling", status, details);
    }

    @Override
    public void dependentAddOnPostHandling(int status, JSONObject details) {
        record("dependentAddOnPostHandling", status, details);
    }

    @Override
    public void dependentAddOnPreHandlingRevert(int status, JSONObject details) {
        record("dependentAddOnPreHandlingRevert", status, details);
    }

    @Override
    public void dependentAddOnPostHandlingRevert(int status, JSONObject details) {
        record("dependentAddOnPostHandlingRevert", status, details);
    }

    @Override
    public void rolesUpdated() {
        CALLS.add(getAddonApplicationName() + " rolesUpdated");
    }

    private void record(String method, int status, JSONObject details) {
        CALLS.add(getAddonApplicationName() + " " + method + " " + status + " " + details.opt("customer_id")
                + (details.has("trashPolicies") ? " " + details.get("trashPolicies") : ""));
    }

    private static List<String> names(String sql, String value) {
        try {
            return StandInDatabase.run(c -> {
                List<String> names = new ArrayList<>();
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    ps.setString(1, value);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            names.add(rs.getString(1));
                        }
                    }
                }
                return names;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
