package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.constants.SMPCoreConstants;

/**
 * Stores mapping of the factory provider keys for each module's specific query provider.
 *
*/
public class AddonSpecificQueryProviderFactory {

	/**
	 * Factory provider keys, one per module, that are passed to ApiFactoryProvider to fetch the
	 * implementation.
	 */
	static String blmSpecificQueryProvider = "SMP_BLM_QUERY_PROVIDER";
	static String appCtrlSpecificQueryProvider = "SMP_ACP_QUERY_PROVIDER";
	static String deviceControlSpecificQueryProvider = "SMP_DCM_QUERY_PROVIDER";
	static String endpointDlpSpecificQueryProvider = "SMP_DLP_QUERY_PROVIDER";
	/**
	 * This field only holds the last instance looked up; each getter fetches a fresh one and
	 * overwrites it, under the class lock, so each caller gets its own module's provider.
	 */
	private static AddonSpecificQueryProvider addonQueryProvider = null;

	public AddonSpecificQueryProviderFactory() {

	}

	public static synchronized AddonSpecificQueryProvider getAppCtrlQP(){
		addonQueryProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(appCtrlSpecificQueryProvider);
		return addonQueryProvider;
	}

	public static synchronized AddonSpecificQueryProvider getBLMQP(){
		addonQueryProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(blmSpecificQueryProvider);
		return addonQueryProvider;
	}

	public static synchronized AddonSpecificQueryProvider getDCMQP(){
		addonQueryProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(deviceControlSpecificQueryProvider);
		return addonQueryProvider;
	}

	public static synchronized AddonSpecificQueryProvider getDLPQP(){
		addonQueryProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(endpointDlpSpecificQueryProvider);
		return addonQueryProvider;
	}

	/**
	 * Module codes: 1 app control, 2 BLM, 3 device control, 4 DLP. Any other value returns null,
	 * so callers must check for null.
	 */
	public static AddonSpecificQueryProvider getObjByModule(int module){
		if(module == SMPCoreConstants.APP_CTRL){
			return getAppCtrlQP();
		}else if(module == SMPCoreConstants.BITLOCKER){
			return getBLMQP();
		}else if(module == SMPCoreConstants.DEVICE_CONTROL){
			return getDCMQP();
		}else if(module == SMPCoreConstants.ENDPOINT_DLP){
			return getDLPQP();
		}else{
			return null;
		}
	}

}
