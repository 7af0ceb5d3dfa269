// Stand-in for the agent service's tenant data: writes the status of an agent for a tenant (MeTenantDetails,
// TENANT_REF_ID is the customer id) and refuses an agent id it does not know; a customer's tenant is the
// customer itself.
package com.manageengine.service;

import com.adventnet.db.api.StandInDatabase;
import com.adventnet.persistence.DataAccessException;
import com.manageengine.meagent.exception.MEAgentErrorCodes;
import com.manageengine.meagent.exception.MEAgentException;
import com.me.devicemanagement.framework.server.util.DBUtil;
import java.sql.PreparedStatement;
import org.json.JSONArray;
import org.json.JSONObject;

public class MEDynamicDBHandler {

    private static final MEDynamicDBHandler INSTANCE = new MEDynamicDBHandler();

    public static MEDynamicDBHandler getInstance() {
        return INSTANCE;
    }

    /** Each entry: APPLICATION_AGENT_ID, TENANT_REF_ID, STATUS. Nothing is written when one agent is unknown. */
    public void meApplicationStatusUpdate(JSONArray statusArray) throws MEAgentException {
        try {
            for (int i = 0; i < statusArray.length(); i++) {
                Long agentId = statusArray.getJSONObject(i).getLong("APPLICATION_AGENT_ID");
                if (DBUtil.getRowFromDB("MeApplicationAgent", "APPLICATION_AGENT_ID", agentId) == null) {
                    throw new MEAgentException(MEAgentErrorCodes.PRECONDITION_FAILED, "Unknown application agent " + agentId);
                }
            }
            StandInDatabase.run(c -> {
                try (PreparedStatement ps = c.prepareStatement("MERGE INTO \"MeTenantDetails\" (\"APPLICATION_AGENT_ID\", \"TENANT_REF_ID\", \"STATUS\") KEY (\"APPLICATION_AGENT_ID\", \"TENANT_REF_ID\") VALUES (?, ?, ?)")) {
                    for (int i = 0; i < statusArray.length(); i++) {
                        JSONObject status = statusArray.getJSONObject(i);
                        ps.setLong(1, status.getLong("APPLICATION_AGENT_ID"));
                        ps.setLong(2, status.getLong("TENANT_REF_ID"));
                        ps.setInt(3, status.getInt("STATUS"));
                        ps.executeUpdate();
                    }
                }
                return null;
            });
        } catch (MEAgentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tenant id of a customer of CustomerInfo (the customer id); an unknown customer is refused. */
    public Long addOrUpdateTenantDetails(Long customerId) {
        try {
            if (DBUtil.getRowFromDB("CustomerInfo", "CUSTOMER_ID", customerId) == null) {
                throw new IllegalArgumentException("Unknown customer " + customerId);
            }
            return customerId;
        } catch (DataAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
