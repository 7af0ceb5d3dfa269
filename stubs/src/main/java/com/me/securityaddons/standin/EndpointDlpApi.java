// Stand-in for the endpoint DLP module's SMP API (registered as SMP_DLP_API_CLASS): the members the module calls do
// their work from the tables (agent-side metadata generation is recorded); the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.me.dc.server.factory.smp.DLPAPIFACTORY;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.List;

public class EndpointDlpApi implements DLPAPIFACTORY {

    @Override
    public Boolean deleteDLPPolicy(List<Long> collectionIdList, Long customerId) {
        // Deletes the customer's collections that deploy the policies (their links go with them).
        DeleteQuery deleteQuery = new DeleteQueryImpl("Collection");
        deleteQuery.addJoin(new Join("Collection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("Collection", "CollnToCustomerRel", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        deleteQuery.setCriteria(new Criteria(Column.getColumn("CFGDataToPolicy", "POLICY_ID"), collectionIdList.toArray(), QueryConstants.IN)
                .and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        try {
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public void modifyAgentSettings(String resID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void changeDlpSchedulerState(boolean status) {
        throw new UnsupportedOperationException();
    }
}
