// Stand-in for the endpoint DLP module's SMP API (registered as SMP_DLP_API_CLASS): the members the module calls do
// their work from the tables; the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.me.dc.server.factory.smp.DLPAPIFACTORY;
import java.util.List;

public class EndpointDlpApi implements DLPAPIFACTORY {

    @Override
    public Boolean deleteDLPPolicy(List<Long> policyIDs, Long customerId) {
        return AppControlApi.deletePolicyCollections(policyIDs, customerId);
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
