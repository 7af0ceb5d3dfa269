// Stand-in for the host framework's add-on module handler type: what a security module tells the host
// (application name, roles, report views, dependent and child modules) and the handling run around an
// enable or disable. The stand-in modules are in com.me.securityaddons.standin.addons.
package com.me.devicemanagement.framework.addons;

import java.util.List;
import java.util.Set;
import org.json.JSONObject;

public interface AddOnsApplicationHandler {

    String getAddonApplicationName();

    String[] getListOfApplicationRolesToBeHandled();

    Set<Long> getViewIdListToBeHandled();

    List<String> getDependentModules();

    List<String> getChildDependentModules();

    void addOnPreHandling(int status, JSONObject details);

    void addOnPostHandling(int status, JSONObject details);

    void addOnPreHandlingRevert(int status, JSONObject details);

    void addOnPostHandlingRevert(int status, JSONObject details);

    void dependentAddOnPreHandling(int status, JSONObject details);

    void dependentAddOnPostHandling(int status, JSONObject details);

    void dependentAddOnPreHandlingRevert(int status, JSONObject details);

    void dependentAddOnPostHandlingRevert(int status, JSONObject details);

    void rolesUpdated();
}
