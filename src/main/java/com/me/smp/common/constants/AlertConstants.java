/*
 * Names and numeric IDs for the two alert modules, device policy as 1 and temporary access as 2,
 * plus the titles of three alert kinds.
 */
package com.me.smp.common.constants;

public class AlertConstants {
	public static final String ALERT_DEVICE_POLICY_MODULE = "Device Policy";
	public static final String ALERT_TEMPORARY_ACCESS_MODULE = "Temporary Access";

	public static final int ALERT_DEVICE_POLICY_MODULE_ID = 1;
	public static final int ALERT_TEMPORARY_ACCESS_MODULE_ID = 2;

	public static final String TECHNICIAN_APPROVAL_REQUEST_ALERT = "Technician policy Approval Request";
	public static final String AGENT_TEMPORARY_ACCESS_REQUEST_ALERT = "Agent Temp Request";
	public static final String POLICY_DECLINED_ALERT = "Policy Declined";
}
