// Stand-in for the BitLocker module's query provider (SMP_BLM_QUERY_PROVIDER): module 2 of SecurityModuleQueryProvider.
package com.me.securityaddons.standin;



public class BitLockerQueryProvider extends SecurityModuleQueryProvider {

    public BitLockerQueryProvider() {
        super(2);
    }
}
