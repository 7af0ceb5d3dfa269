/*
 * Lazily creates and caches one implementation each of DCMAPIFactory, BLMAPIFactory,
 * AppCtrlAPIFactory, UESAPIFactory, DLPAPIFACTORY and SMPCommonUtilAPI. Each is looked up through
 * the inherited getImplClassInstance with an inline string key, and the result is cast. Each
 * getter checks only its own field, so the six lookups run independently and at most once each
 * after a non-null result.
 */
package com.me.dc.server.factory.smp;

import com.me.dc.server.addons.utils.SMPCommonUtilAPI;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class SMPAPIFactoryProvider extends ApiFactoryProvider
{
    /**
     * Each field stays null until its getter first gets a non-null lookup result. A null result
     * leaves the field null, so the next call looks up again.
     */
    private static DCMAPIFactory dcmAPI = null;
    private static BLMAPIFactory blmAPI = null;
    private static AppCtrlAPIFactory appCtrlAPI = null;
    private static UESAPIFactory uesAPI = null;
    private static DLPAPIFACTORY dlpAPI = null;
    private static SMPCommonUtilAPI smpCommonUtilAPI = null;
    public static DCMAPIFactory getDCMAPI()
    {
        if (dcmAPI == null) {
            dcmAPI = (DCMAPIFactory) getImplClassInstance("SMP_DCM_API_CLASS");
        }
        return dcmAPI;
    }
    
    public static BLMAPIFactory getBLMAPI()
    {
        if (blmAPI == null) {
           blmAPI = (BLMAPIFactory) getImplClassInstance("SMP_BLM_API_CLASS");
        }
        return blmAPI;
    }
    
    public static AppCtrlAPIFactory getAppCtrlAPI()
    {
        if (appCtrlAPI == null) {
            appCtrlAPI = (AppCtrlAPIFactory) getImplClassInstance("APPCTRL_API_CLASS");
        }
        return appCtrlAPI;
    }
    
    /**
     * Looks up UESAPIFactory under SMP_API_CLASS; an object of another type there throws
     * ClassCastException at the cast.
     */
    public static UESAPIFactory getUESAPI() {
        if(uesAPI == null) {
            uesAPI = (UESAPIFactory) getImplClassInstance("SMP_API_CLASS");
        }
        return uesAPI;
    }
    
    public static DLPAPIFACTORY getDLPAPI()
    {
        if (dlpAPI == null) {
            dlpAPI = (DLPAPIFACTORY) getImplClassInstance("SMP_DLP_API_CLASS");
        }
        return dlpAPI;
    }
    
    public static SMPCommonUtilAPI getSmpCommonUtilAPI()
    {
        if (smpCommonUtilAPI == null) {
            smpCommonUtilAPI = (SMPCommonUtilAPI) getImplClassInstance("SMP_COMMON_UTIL_CLASS");
        }
        return smpCommonUtilAPI;
    }
}
