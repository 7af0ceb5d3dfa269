// Stand-in for the host's security add-on flags: an add-on is applicable when its agent's status for the
// current customer (MeApplicationAgent, MeTenantDetails) is not 0; the free edition flag comes from the
// settings. The licence answers hold no licence: this host is never licensed for the add-on modules.
package com.me.ems.framework.featureflags;

import com.manageengine.service.MEAgentHandler;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import org.json.JSONObject;

public class SecurityAddOnFlags {

    private static final SecurityAddOnFlags INSTANCE = new SecurityAddOnFlags();

    public static SecurityAddOnFlags getInstance() {
        return INSTANCE;
    }

    public boolean isAddonApplicable(String addonName) {
        JSONObject agent = MEAgentHandler.getInstance().getMeApplicationAgentByName(addonName);
        return agent != null && agent.optInt("STATUS") != 0;
    }

    public boolean isSecurityFreeEdition() {
        return Boolean.parseBoolean(SyMUtil.getProductProperty("isSecurityFreeEdition"));
    }

    public boolean isSecurityAddonModulesLicensed() {
        return false;
    }

    /** The licence type of a host that holds no licence. */
    public String getLicenseType() {
        return "Free";
    }
}
