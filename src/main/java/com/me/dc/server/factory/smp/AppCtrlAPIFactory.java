package com.me.dc.server.factory.smp;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * SMP-side contract for application control; resolved through
 * SMPAPIFactoryProvider.getAppCtrlAPI().
 */
public interface AppCtrlAPIFactory
{
    Boolean deleteAppCtrlPolicy(List<Long> collectionList, Long customerId, String resID);

    /**
     * Takes the collection, distribution and severity details of a policy together in one call,
     * along with its scope type.
     */
    void generateACMetaData(Long collectionId, Long resourceId, int agentType, HashMap<String, List<Long>> collectionMap, Integer policyState, Integer distributionStatus, Integer distributionId, Integer severity, int scopeType);

    void changeAppCtrlSchedulerState(boolean state);

    void modifyAgentSettings(String identifier);

    public Properties getServerInfo();
}
