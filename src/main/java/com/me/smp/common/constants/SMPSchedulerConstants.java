/*
 * Extends SchedulerConstants with per-module pool names and with string keys for values passed to
 * scheduled work, so a single type exposes the framework names and these names together.
 */
package com.me.smp.common.constants;

import com.me.devicemanagement.framework.server.scheduler.SchedulerConstants;

/**
 *
 * Scheduler constant for scheduler related task
 */

public class SMPSchedulerConstants extends SchedulerConstants {

	
	public static final String APP_CTRL_POOL = "appCtrlPool";
	/**
	 * The values from agentRequestCommand onward are key names rather than pool names, and they
	 * must match exactly, including case, such as "resourceID" and "customerID".
	 */
	public static final String        AGENT_REQUEST_COMMAND = "agentRequestCommand";	
	public static final String        RESOURCE_ID = "resourceID"; 
    public static final String        DEVICE_CTRL_POOL = "deviceCtrlPool"; 
    public static final String        DLP_POOL = "dlpPool";
    public static final String        BITLOCKER_POOL = "bitlockerPool";
    public static final String        COMPUTER_LIST = "computerList";
    public static final String        COMPUTER_LIST_SIZE = "computerListSize";
    public static final String        OS_PLATFORM_LIST = "osPlatformList";
    public static final String        CUSTOMER_ID = "customerID";
    public static final String        POLICY_LIST = "policyList";
    public static final String        OS_PLATFORM = "osPlatform";

}
