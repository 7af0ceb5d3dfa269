// Stand-in for the host framework's add-on handler: writes a customer's add-on status file
// (client-data/<customer id>/addons-status.json under server.home): each security module of AddOns
// (ADDON_TYPE 1) with its agent's status for that customer (MeTenantDetails), 0 without one.
package com.me.devicemanagement.framework.addons;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;
import com.manageengine.service.MEAgentHandler;
import com.manageengine.service.MeAgentServerConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddOnHandler {

    private static final AddOnHandler INSTANCE = new AddOnHandler();

    public static AddOnHandler getInstance() {
        return INSTANCE;
    }

    public void generateAddonsMeta(long customerId) {
        try {
            JSONObject statuses = new JSONObject();
            Iterator rows = SyMUtil.getPersistence().get("AddOns", new Criteria(Column.getColumn("AddOns", "ADDON_TYPE"), 1, QueryConstants.EQUAL)).getRows("AddOns");
            while (rows.hasNext()) {
                String name = (String) ((Row) rows.next()).get("ADD_ON_NAME");
                JSONArray agents = MEAgentHandler.getInstance().getMeApplicationAgents(new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), name, QueryConstants.EQUAL),
                        new Criteria(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"), customerId, QueryConstants.EQUAL));
                statuses.put(name, agents.isEmpty() ? 0 : agents.getJSONObject(0).optInt("STATUS"));
            }
            Path file = Paths.get(MeAgentServerConstants.getFullClientDataDirByTargetId(customerId), "addons-status.json");
            Files.createDirectories(file.getParent());
            Files.write(file, statuses.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
