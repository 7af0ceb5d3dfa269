// Stand-in for the BitLocker module's API (registered as SMP_BLM_API_CLASS): the members the module calls do
// their work from the tables; the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.exception.SyMException;
import java.util.HashMap;
import java.util.List;
import com.me.dc.server.factory.smp.BLMAPIFactory;

public class BitLockerApi implements BLMAPIFactory {

    @Override
    public void generateBLMMetaData(Long customerId, HashMap<String, List<Long>> collectionMap, Integer severity, Integer osPlatform, Integer distributionId, Integer distributionStatus, int scopeType) throws SyMException, DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.me.smp.common.api.v1.model.CreatedWrapperBean deletePolicyCollectionMapping(String identifier, String parameter) {
        throw new UnsupportedOperationException();
    }
}
