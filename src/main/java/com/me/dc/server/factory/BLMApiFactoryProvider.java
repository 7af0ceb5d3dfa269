/*
 * Lazily creates and caches one BLMMetaDataApi implementation. It passes
 * BLMFactoryConstants.BLM_MODULE_SERVICE_API to the inherited getImplClassInstance and casts the
 * result, and later calls return the cached object.
 */
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BLMApiFactoryProvider extends ApiFactoryProvider
{
    private static final Logger LOGGER = Logger.getLogger(BLMApiFactoryProvider.class.getName());
    private static BLMMetaDataApi blmMetaDataApi = null;

    public static BLMMetaDataApi getBLMMetaDataApi()
    {
        // If the lookup yields null, the field stays null and the next call looks up again. A
        // result that is not a BLMMetaDataApi throws ClassCastException at the cast.
        if (blmMetaDataApi == null) {
            // Both log lines run at SEVERE and record the field before and after the lookup.
            LOGGER.log(Level.SEVERE, "BLMApiFactoryProvider getBLMMetaDataApi Exception before instantiation : {0}", blmMetaDataApi);
            blmMetaDataApi = (BLMMetaDataApi) getImplClassInstance(BLMFactoryConstants.BLM_MODULE_SERVICE_API);
            LOGGER.log(Level.SEVERE, "BLMApiFactoryProvider getBLMMetaDataApi Exception after instantiation : {0}", blmMetaDataApi);
        }
        return blmMetaDataApi;
    }

}
