/*
 * Contract for reporting how a custom group ID is used across modules.
 */
package com.me.smp.common.service;

import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;

public interface SMPCGDeployments {
	public CGUsageModuleDetails getCGUsageInModuleDetails(Long cgID);
}
