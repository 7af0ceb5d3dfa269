/*
 * Regenerates per-customer add-on metadata. regenerateAddonStatus asks AddOnHandler to rebuild
 * add-on meta for each customer in a list. regenerateCustomerMetaData walks a list and calls
 * updatedDSMetaDataFiles, which resolves the customer's tenant. It then regenerates customer
 * metadata only when the agent meta file exists in that tenant's client data directory. Both list
 * methods log and rethrow the first failure, leaving later customers unprocessed.
 */
package com.me.smp.common.util;

import com.manageengine.service.MEDynamicDBHandler;
import com.manageengine.service.MeAgentServerConstants;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.addons.AddOnHandler;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPAddonUtil {
	private static String sourceClass = SMPAddonUtil.class.getSimpleName();
	private static Logger logger = Logger.getLogger("SecurityAddonLogger");
	private static SMPAddonUtil smpAddonUtil = null;
	
	/**
	 * Lazily creates one shared instance; the class keeps no per-instance state.
	 */
	public static SMPAddonUtil getInstance() {
        if (smpAddonUtil == null) {
        	smpAddonUtil = new SMPAddonUtil();
        }
        return smpAddonUtil;
    }
    /**
     * Delegates to regenerateCustomerMetaData with a freshly created list, logging and rethrowing
     * anything that escapes.
     */
    public void updateAddonStatusTime(final String addonName) throws Exception {
        final String sourceMethod = "updateAddonStatus";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        final List customerIdList = new ArrayList();
        try {
            this.regenerateCustomerMetaData(customerIdList);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while updating AddOnStatus - Update Time ***  : {2}", new Object[] { sourceClass, sourceMethod, e });
            throw e;
        }
    }
    
    public void regenerateAddonStatus(final List customerIdList) throws Exception {
        final String sourceMethod = "regenerateAddonStatus";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        final AddOnHandler handler = AddOnHandler.getInstance();
        try {
            if (customerIdList != null && customerIdList.size() > 0) {
                for (final Object customerID : customerIdList) {
                    // Each element is turned into text and parsed, so Long, Integer or numeric
                    // String IDs all work; e.g. the String "12" gives 12L, while "abc" throws
                    // NumberFormatException.
                    long customerId = Long.parseLong(customerID + "");
                    handler.generateAddonsMeta(customerId);
                }
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while regenerating addons-status.json  ***  : {2}", new Object[] { sourceClass, sourceMethod, e });
            throw e;
        }
    }
    
    public void regenerateCustomerMetaData(final List customerIdList) {
        final String sourceMethod = "regenerateAddonStatus";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        try {
            if (customerIdList != null && customerIdList.size() > 0) {
                for (final Object customerID : customerIdList) {
                	long customerId = Long.parseLong(customerID + "");
                	updatedDSMetaDataFiles(customerId);
                }
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while regenerating master-meta-data.xml  ***  : {2}", new Object[] { sourceClass, sourceMethod, e });
            // Only unchecked exceptions can reach this catch, which is why the rethrow needs no
            // throws clause.
            throw e;
        }
    }
    
    
    public boolean updatedDSMetaDataFiles(final Long customerId) {
        final String sourceMethod = "updatedDSMetaDataFiles";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });

        try {
            // A null or negative ID is logged and reported as success, so callers treat it as
            // nothing to do.
            if (customerId == null || customerId < 0) {
                logger.log(Level.WARNING, "{0} : {1} :: customer ID wont be {2}", new Object[] { sourceClass, sourceMethod, customerId });
                return true;
            }
            // The tenant record is added or updated first, and its ID locates the client data
            // directory checked below.
            Long tenantId = MEDynamicDBHandler.getInstance().addOrUpdateTenantDetails(customerId);
            if (ApiFactoryProvider.getFileAccessAPI().isFileExists(MeAgentServerConstants.getFullClientDataDirByTargetId(tenantId) + File.separator + MeAgentServerConstants.meFwAgentMetaFile)) {
                // Customer meta for me-fw-agent is added or updated before the customer metadata
                // is generated.
                SoMApiFactoryProvider.getDcMetaDataAPI().addOrUpdateCustomerMeta("me-fw-agent", customerId);
                SoMApiFactoryProvider.getDcMetaDataAPI().generateCustomerMetaData(customerId);
            }
            return true;
        }
        catch (final Exception ex) {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while updating meta - Exception  ***  : {2}", new Object[] { sourceClass, sourceMethod, ex });
        }
        
        // Reached only when an exception was caught above.
        return false;
    }
}
