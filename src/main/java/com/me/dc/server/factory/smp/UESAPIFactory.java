/*
 * Declares two calls, obtained through SMPAPIFactoryProvider.getUESAPI under the key
 * SMP_API_CLASS.
 */
package com.me.dc.server.factory.smp;

import java.util.Properties;

public interface UESAPIFactory
{
    public boolean isCGMappedToSecurityCollection(Long config_collectionID);
    public void updateHelpUrlInServerInfoProps(Properties serverInfoProps);
}
