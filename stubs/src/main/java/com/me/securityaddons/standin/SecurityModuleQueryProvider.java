// Stand-in for a security module's query provider (SMP_ACP/BLM/DCM/DLP_QUERY_PROVIDER): narrows a query to
// the security-managed computers of the module's platforms (SMPCoreConstants.SMP_MODULE_PLATFORM), or of
// the one platform given when the module supports it, through SecurityComputerQueryProvider.
package com.me.securityaddons.standin;

import com.adventnet.ds.query.SelectQuery;
import com.me.smp.common.constants.SMPCoreConstants;
import com.me.smp.common.dataprovider.SecurityComputerQueryProvider;
import com.me.smp.common.util.AddonSpecificQueryProvider;
import java.util.List;

public abstract class SecurityModuleQueryProvider implements AddonSpecificQueryProvider {

    private final int module;

    protected SecurityModuleQueryProvider(int module) {
        this.module = module;
    }

    @Override
    public SelectQuery getResourceQuery(SelectQuery selectQuery, Integer platformType) {
        List<Integer> platforms = SMPCoreConstants.SMP_MODULE_PLATFORM.get(module);
        Integer[] narrowed = platforms.toArray(new Integer[0]);
        if (platformType != null && platformType > 0) {
            narrowed = platforms.contains(platformType) ? new Integer[]{platformType} : new Integer[0];
        }
        return SecurityComputerQueryProvider.getInstance().getSecurityManagedComputerQuery(selectQuery, narrowed);
    }
}
