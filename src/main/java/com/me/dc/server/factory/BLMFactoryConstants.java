/*
 * Holds the lookup key that BLMApiFactoryProvider passes to getImplClassInstance.
 */
package com.me.dc.server.factory;

public class BLMFactoryConstants
{

    public static final String BLM_MODULE_SERVICE_API = "BLM_MODULE_SERVICE_API";
}
