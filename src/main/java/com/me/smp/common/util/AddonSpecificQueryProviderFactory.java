package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

/**
 * Stores mapping of the factory provider keys for each module's specific query provider.
 *
*/
public class AddonSpecificQueryProviderFactory {

	/**
	 * Factory provider keys, one per module, that are passed to ApiFactoryProvider to fetch the
	 * implementation.
	 */
	static String bLMSpecificQueryProvider = "SMP_BLM_QUERY_PROVIDER";
	static String appCtrlSpecificQueryProvider = "SMP_ACP_QUERY_PROVIDER";
	static String deviceControlSpecificQueryProvider = "SMP_DCM_QUERY_PROVIDER";
	static String endpointDlpSpecificQueryProvider = "SMP_DLP_QUERY_PROVIDER";
	/**
	 * This field only holds the last instance looked up; each getter fetches a fresh one and
	 * overwrites it, under the class lock, so each caller gets its own module's provider.
	 */
	private static AddonSpecificQueryProvider smpCGResDataProvider = null;

	public AddonSpecificQueryProviderFactory() {

	}

	public static synchronized AddonSpecificQueryProvider getAppCtrlQP(){
		smpCGResDataProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(appCtrlSpecificQueryProvider);
		return smpCGResDataProvider;
	}

	public static synchronized AddonSpecificQueryProvider getBLMQP(){
		smpCGResDataProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(bLMSpecificQueryProvider);
		return smpCGResDataProvider;
	}

	public static synchronized AddonSpecificQueryProvider getDCMQP(){
		smpCGResDataProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(deviceControlSpecificQueryProvider);
		return smpCGResDataProvider;
	}

	public static synchronized AddonSpecificQueryProvider getDLPQP(){
		smpCGResDataProvider = (AddonSpecificQueryProvider)ApiFactoryProvider.getImplClassInstance(endpointDlpSpecificQueryProvider);
		return smpCGResDataProvider;
	}

	/**
	 * Module codes: 1 app control, 2 BLM, 3 device control, 4 DLP. Any other value returns null,
	 * so callers must check for null.
	 */
	public static AddonSpecificQueryProvider getObjByModule(int module){
		if(module == 1){
			return getAppCtrlQP();
		}else if(module == 2){
			return getBLMQP();
		}else if(module == 3){
			return getDCMQP();
		}else if(module == 4){
			return getDLPQP();
		}else{
			return null;
		}
	}

}
