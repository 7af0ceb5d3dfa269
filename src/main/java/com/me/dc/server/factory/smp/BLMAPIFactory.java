package com.me.dc.server.factory.smp;

import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.List;

/**
 * SMP-side contract for BLM; resolved through SMPAPIFactoryProvider.getBLMAPI().
 */
public interface BLMAPIFactory
{
    public void generateBLMMetaData(Long customerId, HashMap<String, List<Long>> collectionMap, Integer severity, Integer osPlatform, Integer distributionId, Integer distributionStatus, int scopeType) throws SyMException, DataAccessException ;

    /**
     * Returns a type fully qualified inline, with no import for it.
     */
    public com.me.smp.common.api.v1.model.CreatedWrapperBean deletePolicyCollectionMapping(String identifier, String parameter);
}
