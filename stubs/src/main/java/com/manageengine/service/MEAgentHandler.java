// Stand-in for the agent service's application agents: the agents of MeApplicationAgent as JSON, each with
// APPLICATION_AGENT_ID (Long), APPLICATION_AGENT_NAME, STATUS (int: its MeTenantDetails status for the
// tenant asked, or for the current customer; 0, off, when there is no such row) and TARGET (every tenant
// with a status row: TENANT_REF_ID, the customer id, and STATUS).
package com.manageengine.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

public class MEAgentHandler {

    private static final MEAgentHandler INSTANCE = new MEAgentHandler();

    public static MEAgentHandler getInstance() {
        return INSTANCE;
    }

    /** The agent of that name, or null when there is none. */
    public JSONObject getMeApplicationAgentByName(String agentName) {
        JSONArray agents = getMeApplicationAgents(new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), agentName, QueryConstants.EQUAL), null);
        return agents.isEmpty() ? null : agents.getJSONObject(0);
    }

    public JSONArray getMeApplicationAgentsByNames(String[] agentNames) {
        return getMeApplicationAgents(new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), agentNames, QueryConstants.IN), null);
    }

    /** The agents the first criteria selects (all when null); the second picks the status row (the current customer's when null). */
    public JSONArray getMeApplicationAgents(Criteria agentCriteria, Criteria tenantCriteria) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("MeApplicationAgent"));
            query.addJoin(new Join("MeApplicationAgent", "MeTenantDetails", new String[]{"APPLICATION_AGENT_ID"}, new String[]{"APPLICATION_AGENT_ID"}, Join.LEFT_JOIN));
            query.addSelectColumn(Column.getColumn("MeApplicationAgent", "*"));
            query.addSelectColumn(Column.getColumn("MeTenantDetails", "*"));
            query.addSortColumn(new SortColumn(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_ID"), true));
            query.addSortColumn(new SortColumn(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"), true));
            if (agentCriteria != null) {
                query.setCriteria(agentCriteria);
            }
            DataObject dataObject = SyMUtil.getPersistence().get(query);
            Criteria statusCriteria = tenantCriteria != null ? tenantCriteria
                    : new Criteria(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL);
            JSONArray agents = new JSONArray();
            Iterator<Row> agentRows = dataObject.getRows("MeApplicationAgent");
            while (agentRows.hasNext()) {
                Row agentRow = agentRows.next();
                Criteria ofAgent = new Criteria(Column.getColumn("MeTenantDetails", "APPLICATION_AGENT_ID"), agentRow.get("APPLICATION_AGENT_ID"), QueryConstants.EQUAL);
                JSONObject agent = new JSONObject();
                agent.put("APPLICATION_AGENT_ID", agentRow.get("APPLICATION_AGENT_ID"));
                agent.put("APPLICATION_AGENT_NAME", agentRow.get("APPLICATION_AGENT_NAME"));
                Row statusRow = dataObject.getRow("MeTenantDetails", ofAgent.and(statusCriteria));
                agent.put("STATUS", statusRow != null && statusRow.get("STATUS") != null ? statusRow.get("STATUS") : 0);
                JSONArray targets = new JSONArray();
                Iterator<Row> tenantRows = dataObject.getRows("MeTenantDetails", ofAgent);
                while (tenantRows.hasNext()) {
                    Row tenantRow = tenantRows.next();
                    targets.put(new JSONObject().put("TENANT_REF_ID", tenantRow.get("TENANT_REF_ID")).put("STATUS", tenantRow.get("STATUS")));
                }
                agent.put("TARGET", targets);
                agents.put(agent);
            }
            return agents;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
