// Stand-in for the application control module's API (registered as APPCTRL_API_CLASS): the members the module calls do
// their work from the tables; the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import com.me.dc.server.factory.smp.AppCtrlAPIFactory;

public class AppControlApi implements AppCtrlAPIFactory {

    @Override
    public Boolean deleteAppCtrlPolicy(List<Long> collectionList, Long customerId, String resID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void generateACMetaData(Long collectionId, Long resourceId, int agentType, HashMap<String, List<Long>> collectionMap, Integer policyState, Integer distributionStatus, Integer distributionId, Integer severity, int scopeType) {
        throw new UnsupportedOperationException();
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
