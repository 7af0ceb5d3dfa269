// Stand-in for the endpoint DLP module's query provider (SMP_DLP_QUERY_PROVIDER): module 4 of SecurityModuleQueryProvider.
package com.me.securityaddons.standin;



public class EndpointDlpQueryProvider extends SecurityModuleQueryProvider {

    public EndpointDlpQueryProvider() {
        super(4);
    }
}
