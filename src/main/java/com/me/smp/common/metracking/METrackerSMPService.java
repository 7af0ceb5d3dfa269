/*
 * Counts policy approvals and declines in the tracking JSON file, keeping macOS counts under
 * separate keys.
 */
package com.me.smp.common.metracking;

import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.smp.common.util.METrackJSONFileUtil;

import java.util.logging.Logger;

public class METrackerSMPService
{
	private Logger			logger			= Logger.getLogger("METrackLog");
	private String			sourceClass	= "METrackerSMPService";

	public void updatePolicyApprovalCount(String status, Integer platformID)
	{
		String sourceMethod = "updatePolicyApprovalCount";

		try
		{
			// platform 2 is macOS
			if (platformID == 2)
			{
				// Only Approved and Declined gain a MAC_ prefix; any other status becomes an empty
				// key.
				status = getMacPolicyStatus(status);
			}

			Object reqCount = METrackJSONFileUtil.getInstance().gettrackingParams(status, null);

			// A missing count starts at 1, otherwise it is incremented, e.g. a stored 4 becomes 5;
			// a null platformID fails unboxing above and lands in the catch.
			METrackJSONFileUtil.updateJSONParam(status, (reqCount == null) ? 1L : (Long) reqCount + 1L, null);
		}
		catch (Exception e)
		{
			SyMLogger.error(logger, sourceClass, sourceMethod, sourceMethod +" Exception : ", e);
		}
	}

	private String getMacPolicyStatus(String status)
	{
		String sourceMethod = "getPolicyStatus";
		String macStatus = "";
		SyMLogger.debug(logger, sourceClass, sourceMethod, "getPolicyStatus method invoked:");

		if (status.equals("Approved"))
		{
			macStatus = "MAC_Approved";
		}
		else if (status.equals("Declined"))
		{
			macStatus = "MAC_Declined";
		}

		return macStatus;
	}
}
