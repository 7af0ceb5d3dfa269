/*
 * Declares two calls that callers obtain through SMPAPIFactoryProvider.getBLMAPI under the key
 * SMP_BLM_API_CLASS.
 */
package com.me.dc.server.factory.smp;

import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.List;

public interface BLMAPIFactory
{
    /**
     * Takes the same parameters as DCMAPIFactory's long generateDCMMetaData, minus collectionID
     * and osType, and declares both SyMException and DataAccessException.
     */
    public void generateBLMMetaData(Long customerID, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platformID, Integer configID, int targetResourceType) throws SyMException, DataAccessException ;

    public com.me.smp.common.api.v1.model.CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType);
}
