// Stand-in for the host's security add-on flags: an add-on is applicable when its agent's status for the
// current customer (MeApplicationAgent, MeTenantDetails) is not 0; the free edition flag comes from the
// settings. The licence answers hold no licence: this host is never licensed for the add-on modules.
package com.me.ems.framework.featureflags;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class SecurityAddOnFlags {

    private static final SecurityAddOnFlags INSTANCE = new SecurityAddOnFlags();

    public static SecurityAddOnFlags getInstance() {
        return INSTANCE;
    }

    public boolean isAddonApplicable(String addonName) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("MeTenantDetails"));
            query.addJoin(new Join("MeTenantDetails", "MeApplicationAgent", new String[]{"APPLICATION_AGENT_ID"}, new String[]{"APPLICATION_AGENT_ID"}, Join.INNER_JOIN));
            query.addSelectColumn(Column.getColumn("MeTenantDetails", "*"));
            query.setCriteria(new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), addonName, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL)));
            Row status = SyMUtil.getPersistence().get(query).getFirstRow("MeTenantDetails");
            return status != null && status.get("STATUS") != null && (Integer) status.get("STATUS") != 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
