/*
 * Declares string keys that name the API, query-provider and common-utility class entries for the
 * security modules; the class holds only constants and has no behaviour.
 */
package com.me.smp.common.constants;

public class SMPFactoryConstants {

    public static final String APPCTRL_API_CLASS = "APPCTRL_API_CLASS";
    public static final String SS_PRODUCTCHECK_API_CLASS = "SS_PRODUCTCHECK_API_CLASS";
    public static final String SMP_AGENT_STATUS_API_CLASS = "SMP_AGENT_STATUS_API_CLASS";
    public static final String SMP_DCM_API_CLASS = "SMP_DCM_API_CLASS";
    public static final String SMP_BLM_API_CLASS = "SMP_BLM_API_CLASS";
    public static final String SMP_API_CLASS = "SMP_API_CLASS";
    public static final String SMP_DLP_API_CLASS = "SMP_DLP_API_CLASS";
    /**
     * The value differs from the constant name: it carries an SMP_ prefix and a short module code
     * such as ACP, so a caller must use the constant rather than retype its name.
     */
    public static final String APPCTRL_SPECIFIC_QUERY_PROVIDER = "SMP_ACP_QUERY_PROVIDER";
    public static final String BLM_SPECIFIC_QUERY_PROVIDER = "SMP_BLM_QUERY_PROVIDER";
    public static final String DCM_SPECIFIC_QUERY_PROVIDER = "SMP_DCM_QUERY_PROVIDER";
    public static final String DLP_SPECIFIC_QUERY_PROVIDER = "SMP_DLP_QUERY_PROVIDER";
    public static final String SMP_COMMON_UTIL_CLASS = "SMP_COMMON_UTIL_CLASS";

}
