// Stand-in for the application control module's API (registered as APPCTRL_API_CLASS): the members the module calls do
// their work from the tables (agent-side metadata generation is recorded); the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.me.dc.server.factory.smp.AppCtrlAPIFactory;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Policy deletion runs one delete query on Collection, joined through CfgDataToCollection and
 * CFGDataToPolicy to the policy IDs and through CollnToCustomerRel to the customer. It returns
 * true whenever the delete completes and wraps any failure in IllegalStateException, and
 * EndpointDlpApi reuses it. Metadata generation only appends its arguments to META_DATA_CALLS.
 */
public class AppControlApi implements AppCtrlAPIFactory {

    /** The arguments of each metadata generation asked for (agent-side work, recorded only). */
    public static final List<List<Object>> META_DATA_CALLS = new CopyOnWriteArrayList<>();

    @Override
    public Boolean deleteAppCtrlPolicy(List<Long> policyIDs, Long customerId, String policyType) {
        return deletePolicyCollections(policyIDs, customerId);
    }

    /** Deletes the customer's collections that deploy the policies (their links go with them); EndpointDlpApi's too. */
    static Boolean deletePolicyCollections(List<Long> policyIDs, Long customerId) {
        DeleteQuery deleteQuery = new DeleteQueryImpl("Collection");
        deleteQuery.addJoin(new Join("Collection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("Collection", "CollnToCustomerRel", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        deleteQuery.setCriteria(new Criteria(Column.getColumn("CFGDataToPolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN)
                .and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        try {
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public void generateACMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platformID, Integer configID, int targetResourceType) {
        META_DATA_CALLS.add(Arrays.asList(customerID, collectionID, osType, domainResourceMap, targetType, applyType, platformID, configID, targetResourceType));
    }

    @Override
    public void changeAppCtrlSchedulerState(boolean state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void modifyAgentSettings(String identifier) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Properties getServerInfo() {
        throw new UnsupportedOperationException();
    }
}
