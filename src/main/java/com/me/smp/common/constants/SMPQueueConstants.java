/*
 * Holds the queue names and the integer message-type codes for the application control, BitLocker
 * and DLP modules, alongside the names inherited from DCQueueConstants. String constants name
 * queues and int constants name the kinds of data. The int codes are not unique across modules:
 * 560, 561 and 565 each belong to both an application control code and a DLP code.
 */
package com.me.smp.common.constants;

import com.me.devicemanagement.framework.server.queue.DCQueueConstants;

/**
 * As an interface, every field is implicitly public static final, and an implementing class sees
 * these names together with those of DCQueueConstants.
 */
public interface SMPQueueConstants extends DCQueueConstants {
	// Appctrl status Queue
	public static final String QUEUE_APP_CTRL_DATA = "appctrl-scan-data";
    public static final String QUEUE_APP_CTRL_STATUS = "appctrl-policy-status";
    public static final String ACP_SOM_LISTENER_QUEUE = "acp-som-listener-queue";
    public static final String ACP_INTERNAL_LISTENER_QUEUE = "acp-internal-listener-queue";
    public static final String QUEUE_ACP_REQUEST_ACCESS = "appctrl-request-access";
    public static final String QUEUE_APPCTRL_ELEVATED_APPS = "appctrl-elevated-apps";
	

    /**
     * The 550s hold the original application control codes, and the 570s add NEW and MAC variants:
     * for example APPCTRL_SCAN is 550, APPCTRL_NEW_SCAN is 570 and APPCTRL_MAC_SCAN is 571.
     */
    public static final int APPCTRL_SCAN = 550;
    public static final int APPCTRL_NEW_SCAN = 570;
    public static final int APPCTRL_MAC_SCAN = 571;
	public static final int APPCTRL_REPO_UPDATE = 552;
	public static final int APPCTRL_POLICY_STATUS =553;
	//BitLocker Constants
	public static final String QUEUE_BIT_LOCKER_DATA = "bit-locker-data";
    /**
     * After the BitLocker queue name the numbering returns to application control and goes on with
     * 554 and 555.
     */
    public static final int APPCTRL_TEMPORARY_ACCESS = 554;
    public static final int APPCTTL_DELETE_TEMPORARY_ACCESS = 555;
    // Store apps
    public static final int APPCTRL_STOREAPP_SCAN_DATA = 556;
    public static final int APPCTRL_NEW_STOREAPP_SCAN_DATA = 577;
	// Discover and remediate
    public static final int APPCTRL_DISCOVERY_AND_REMEDIATION=557;
    public static final int APPCTRL_DISCOVERY_AND_REMEDIATION_DATA = 578;
    public static final int APPCTRL_DISCOVERY_AND_REMEDIATION_STATUS=558;
    // Installed apps information from agent
    public static final int APPCTRL_INSTALLEDAPPS_SCAN = 559;
    public static final int APPCTRL_NEW_INSTALLEDAPPS_SCAN = 572;
    public static final int APPCTRL_MAC_INSTALLEDAPPS_SCAN = 573;
    // Event report from agent
    public static final int APPCTRL_EVENT_REPORT = 560;
    public static final int APPCTRL_NEW_EVENT_REPORT = 574;
    /**
     * APPCTRL_DRIVER_STATUS is 576, placed among the 57x event codes even though it is not an
     * event report variant.
     */
    public static final int APPCTRL_DRIVER_STATUS = 576;
    public static final int APPCTRL_MAC_EVENT_REPORT = 575;
  //DLP Constants
    public static final String QUEUE_DLP_SCAN_DATA = "dlp-scan-data";
    public static final String QUEUE_DLP_IMMEDIATE_SCAN_DATA = "dlp-immediate-scan-data";
    public static final String QUEUE_DLP_FILE_ACCESS_SCAN_DATA = "dlp-file-access-scan-data";
    public static final String QUEUE_DLP_CONTENT_DIST_DATA = "dlp-content-distribution-data";
    public static final String QUEUE_DLP_POLICY_DATA = "dlp-policy-data";
    public static final String QUEUE_DLP_EVENT_METRACK_DATA = "dlp-event-metrack-data";
    public static final String QUEUE_DLP_CG_LISTENER = "dlp-cg-listener-data";
    public static final String QUEUE_DLP_CB_LISTENER = "dlp-cb-listener-data";
    public static final String QUEUE_DLP_DG_LISTENER = "dlp-dg-listener-data";
    public static final String QUEUE_DLP_POLICY_LISTENER = "dlp-policy-listener-data";
    /**
     * The DLP codes run 560 to 567 and so share values with the application control codes in the
     * 560s.
     */
    public static final int DLP_SCAN = 560;
    public static final int DLP_CONT_DIST = 561;
    public static final int DLP_RESOURCE_POLICY = 562;
    public static final int DLP_RESOURCE_POLICY_DELETE = 563;
    public static final int DLP_EVENT_METRACK = 564;
    public static final int DLP_IMMEDIATE_SCAN = 565;
    public static final int DLP_FILE_ACCESS_SCAN = 566;
    public static final int DLP_EVENT = 567;
    /**
     * APPCTRL_REQUEST_ACCESS is 561, equal to DLP_CONT_DIST, while its NEW variant uses 579.
     */
    public static final int APPCTRL_REQUEST_ACCESS = 561;
    public static final int APPCTRL_NEW_REQUEST_ACCESS = 579;
    /**
     * APPCTRL_ELEVATED_APPS is 565, equal to DLP_IMMEDIATE_SCAN.
     */
    public static final int APPCTRL_ELEVATED_APPS = 565;
}
