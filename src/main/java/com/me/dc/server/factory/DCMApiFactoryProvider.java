/*
 * Lazily creates and caches one DCMMetaDataApi implementation. It passes
 * DCMFactoryConstants.DCM_MODULE_SERVICE_API to the inherited getImplClassInstance and casts the
 * result, and later calls return the cached object.
 */
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMApiFactoryProvider extends ApiFactoryProvider
{
    private static final Logger LOGGER = Logger.getLogger(DCMApiFactoryProvider.class.getName());
    private static DCMMetaDataApi dcmMetaDataApi = null;

    public static DCMMetaDataApi getDCMMetaDataApi()
    {
        // A null lookup result leaves the field null, so the next call tries again. A result of
        // another type throws ClassCastException at the cast.
        if (dcmMetaDataApi == null) {
            // Both log lines run at SEVERE and record the field before and after the lookup.
            LOGGER.log(Level.SEVERE, "DCMApiFactoryProvider getDCMMetaDataApi Exception before instantiation : {0}", dcmMetaDataApi);
            dcmMetaDataApi = (DCMMetaDataApi) getImplClassInstance(DCMFactoryConstants.DCM_MODULE_SERVICE_API);
            LOGGER.log(Level.SEVERE, "DCMApiFactoryProvider getDCMMetaDataApi Exception after instantiation : {0}", dcmMetaDataApi);
        }
        return dcmMetaDataApi;
    }

}
