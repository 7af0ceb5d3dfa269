// Stand-in for the BitLocker module's API (registered as SMP_BLM_API_CLASS): the members the module calls do
// their work from the tables (agent-side metadata generation is recorded); the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.adventnet.persistence.DataAccessException;
import com.me.dc.server.factory.smp.BLMAPIFactory;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.util.SMPPolicyUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitLockerApi implements BLMAPIFactory {

    /** The arguments of each metadata generation asked for (agent-side work, recorded only). */
    public static final List<List<Object>> META_DATA_CALLS = new CopyOnWriteArrayList<>();

    @Override
    public void generateBLMMetaData(Long customerID, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platformID, Integer configID, int targetResourceType) throws SyMException, DataAccessException {
        META_DATA_CALLS.add(Arrays.asList(customerID, domainResourceMap, targetType, applyType, platformID, configID, targetResourceType));
    }

    @Override
    public CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType) {
        try {
            return SMPPolicyUtil.getInstance().deletePolicyCollectionMapping(groupID, policyType);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
