/*
 * Holds the lookup key that DLPApiFactoryProvider passes to getImplClassInstance.
 */
package com.me.dc.server.factory;

public class DLPFactoryConstants
{
    public static final String DLP_MODULE_SERVICE_API = "DLP_MODULE_SERVICE_API";

}
