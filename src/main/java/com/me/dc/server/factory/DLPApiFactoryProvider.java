/*
 * Lazily caches one DLPMetaDataApi implementation, looked up by DLP_MODULE_SERVICE_API through
 * getImplClassInstance. Unlike the other two providers, it does no logging.
 */
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.logging.Logger;

public class DLPApiFactoryProvider extends ApiFactoryProvider
{
    private static final Logger LOGGER = Logger.getLogger(DLPApiFactoryProvider.class.getName());
    private static DLPMetaDataApi dlpMetaDataApi = null;

    public static DLPMetaDataApi getDLPMetaDataApi()
    {
        // A null lookup leaves the field null, so later calls look up again.
        if (dlpMetaDataApi == null) {
            dlpMetaDataApi = (DLPMetaDataApi) getImplClassInstance(DLPFactoryConstants.DLP_MODULE_SERVICE_API);
        }
        return dlpMetaDataApi;
    }

}
