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
    Boolean deleteAppCtrlPolicy(List<Long> policyIDs, Long customerId, String policyType);

    /**
     * Takes the customer, the collection, its domains and its target, apply type, platform and
     * config together in one call, along with the target resource type.
     */
    void generateACMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platformID, Integer configID, int targetResourceType);

    void changeAppCtrlSchedulerState(boolean state);

    void modifyAgentSettings(String identifier);

    public Properties getServerInfo();
}
