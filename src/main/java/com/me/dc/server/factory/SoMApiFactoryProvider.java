package com.me.dc.server.factory;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.collections.SMPMetaDataUtilCore;

/**
 * Gives the module's customer meta API: the SMPMetaDataUtilCore singleton.
 */
public class SoMApiFactoryProvider extends ApiFactoryProvider
{
    /**
     * Every call returns the same SMPMetaDataUtilCore singleton. It is assignable to
     * DCMetaDataUtil, as the return type requires.
     */
    public static DCMetaDataUtil getDcMetaDataAPI()
    {
        return SMPMetaDataUtilCore.getInstance();
    }
}
