/*
 * Holds the lookup key that DCMApiFactoryProvider passes to getImplClassInstance.
 */
package com.me.dc.server.factory;

public class DCMFactoryConstants
{
    public static final String DCM_MODULE_SERVICE_API = "DCM_MODULE_SERVICE_API";

}
