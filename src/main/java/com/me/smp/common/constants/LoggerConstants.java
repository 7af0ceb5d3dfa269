/*
 * Names of loggers used by the add-on modules. A class that fetches a logger by one of these names
 * writes to that log.
 */
package com.me.smp.common.constants;

public class LoggerConstants {
    public static final String APILOGGER = "ApiLogger";
    public static final String WEBCLIENTLOGGER = "WebClientLogger";
    public static final String QUERYLOGGER = "QueryLogger";
    public static final String REPORTENGINELOGGER = "ReportEngineLogger";
    public static final String MCFIXLOGGER = "MCFixLogger";
    public static final String VULNMODULELOGGER = "VulModuleLogger";
    public static final String VULNFIXLOGGER = "VulFixLogger";
    public static final String MCMODULELOGGER = "MCModuleLogger";
    public static final String DASHBOARDLOGGER = "DashboardLogger";
    public static final String APPCTRLLOGGER="AppCtrlLogger";
    public static final String APPCTRLQUEUELOGGER = "AppCtrlQueueLogger";
    public static final String APPCTRL_ONDEMANDLISTENERLOGGER = "AppCtrlScanOnDemandLogger";
    /**
     * Holds the same string as AgentStatusConstants.LOG_SMPAGENT_STATUS, so both constants resolve
     * to one logger.
     */
    public static final String LOG_SMPAGENT_STATUS_LOGGER = "SMPAgentStatus";
    /**
     * SMP_UTIL_LOGGER and SMP_ADDON_UTIL_LOGGER hold the same string, so they name one logger and
     * their output lands together.
     */
    public static final String SMP_UTIL_LOGGER = "SecurityAddonLogger";
    public static final String SMP_ADDON_UTIL_LOGGER = "SecurityAddonLogger";
    public static final String LOG_DCM= "DCMLogger";
    public static final String BLMLOGGER = "BLMLogger";
    public static final String BLMQUEUELOGGER = "BLMQueueLogger";
    public static final String ME_APP_CTRL_LOGGER = "MEAppCtrlLogger";

    //DLP Loggers
    public static final String DLPLOGGER = "DataLossPreventionLogger";
    public static final String DLPQUEUELOGGER = "DlpQueueLogger";
    public static final String DLP_CRS_LOGGER = "DlpCrsLogger";
    public static final String DLP_EVENTS_LOGGER = "DlpEventsLogger";
    public static final String ME_DLP_LOGGER = "MEDlpLogger";
}
