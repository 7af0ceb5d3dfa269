// Stand-in for the device control module's query provider (SMP_DCM_QUERY_PROVIDER): module 3 of SecurityModuleQueryProvider.
package com.me.securityaddons.standin;



public class DeviceControlQueryProvider extends SecurityModuleQueryProvider {

    public DeviceControlQueryProvider() {
        super(3);
    }
}
