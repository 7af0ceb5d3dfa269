// Stand-in for the application control module's query provider (SMP_ACP_QUERY_PROVIDER): module 1 of SecurityModuleQueryProvider.
package com.me.securityaddons.standin;



public class AppControlQueryProvider extends SecurityModuleQueryProvider {

    public AppControlQueryProvider() {
        super(1);
    }
}
