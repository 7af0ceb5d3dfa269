/*
 * Implements the security add-on license checks: it works out how many computers the license
 * allows, compares managed counts against that limit, flags an unconfigured free edition in the
 * cache and enables the add-on's schedulers. getNoOfComputersManaged supplies the limit as a
 * string that is either a number or "unlimited". The reached and exceeded checks call it afresh
 * each time, and they treat "unlimited" or null as never at the limit. Counts come from
 * LicenseProvider and the DLP meta-data API, and several methods catch exceptions and return false
 * or null instead of throwing.
 */
package com.me.dc.server.addons.license;

import com.adventnet.sym.server.admin.SoMCoreUtil;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.license.LicenseEvent;
import com.me.devicemanagement.framework.server.license.LicenseProvider;
import com.me.devicemanagement.framework.server.license.SecurityAddonLicenseAPI;
import com.me.devicemanagement.framework.server.scheduler.SchedulerConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.ems.framework.featureflags.SecurityAddOnFlags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityAddOnLicenseImpl implements SecurityAddonLicenseAPI {
	
	protected static Logger logger = Logger.getLogger("SecurityAddonLogger");

	/**
	 * The licensed count is used when add-on modules are licensed, or when the product name is
	 * known and contains neither "Endpoint Central" nor "Summary Server"; otherwise the trial
	 * computer count is returned. In the licensed branch a non-null security endpoint count is
	 * returned first. Failing that, "unlimited" from the computer or server count is returned as
	 * is. Otherwise the two counts are added: computers "50" and servers "10" give "60", and a
	 * null computer count counts as 0.
	 */
	public String getNoOfComputersManaged() {
		SecurityAddOnFlags securityAddOnFlags = SecurityAddOnFlags.getInstance();
		String productName = SyMUtil.getProductProperty("productname");
		// A null product name leads to the trial count unless the add-on modules are licensed.
		if((securityAddOnFlags.isSecurityAddonModulesLicensed()) || (productName != null && !productName.contains("Endpoint Central") && !productName.contains("Summary Server"))) {
			String numOfSystems = LicenseProvider.getInstance().getSecurityEndpointsCount();
			if(numOfSystems != null) {
				logger.log(Level.INFO, "Security license computer count:",numOfSystems);
				return numOfSystems;
			}
			else {
				String noOfComputer = LicenseProvider.getInstance().getNoOfComutersManaged();
				logger.log(Level.INFO, "DC license computer count:",noOfComputer);
				if(noOfComputer != null && noOfComputer.equalsIgnoreCase("unlimited")) {
					return noOfComputer;
				} else {
					String noOfServers = getServersEndpointCount();
					logger.log(Level.INFO, "DC license Server count:",noOfServers);
					if(noOfServers != null && noOfServers.equalsIgnoreCase("unlimited")) {
						return noOfServers;
					} else {
						// Integer.parseInt throws NumberFormatException for any non-numeric value
						// other than "unlimited".
						int endpointCount = noOfComputer == null ? 0 : Integer.parseInt(noOfComputer);
						int serverCount = noOfServers == null ? 0 : Integer.parseInt(noOfServers);
						int totalCount = endpointCount + serverCount;
						return Integer.toString(totalCount);
					}
				}
			}
		}
		else {
			return String.valueOf(DLPApiFactoryProvider.getDLPMetaDataApi().getTrialComputers());
		}
	}
	
	/**
	 * Returns the server license count when the license has a server property and that count is
	 * non-null; every other case returns "0", so the result is never null.
	 */
	public String getServersEndpointCount() {
		if(LicenseProvider.getInstance().isServerPropertyPresent()) {
			String serversLicenseCount = LicenseProvider.getInstance().getNoOfServersLicense();
			if(serversLicenseCount != null) {
				return serversLicenseCount;
			}
			else {
				return "0";
			}
		}
		else {
			return "0";
		}
	}
	
	/**
	 * True only when the managed count equals the limit exactly, so a count above the limit
	 * returns false here; isComputerLicenseLimitExceed covers that case.
	 */
	public boolean isComputerLicenseReached(int managedCompCount) {
		boolean isComputerLicenseReached = false;
		String noOfComputer = getNoOfComputersManaged();
		if (noOfComputer != null && !noOfComputer.equalsIgnoreCase("unlimited")) {
			int noOfCom = Integer.valueOf(noOfComputer);
			isComputerLicenseReached = (managedCompCount==noOfCom);
		}
		return isComputerLicenseReached;
	}
	
	/**
	 * True only when the count is strictly above the limit: 101 against "100" is true, and 100
	 * against "100" is false.
	 */
	public boolean isComputerLicenseLimitExceed(int managedCompCount) {
		boolean isComputerLicenseExceed = false;
		String noOfComputer = getNoOfComputersManaged();
		if (noOfComputer != null && !noOfComputer.equalsIgnoreCase("unlimited")) {
			int noOfCom = Integer.valueOf(noOfComputer);
			isComputerLicenseExceed = (managedCompCount>noOfCom);
		}
		return isComputerLicenseExceed;
	}

	/**
	 * Adds add-on-installed computers and managed servers and asks whether that sum equals the
	 * limit; any exception is logged to a separate logger and leaves the result false.
	 */
	public boolean isSecurityLicenseLimitReached(){
		boolean isComputerLicenseReached = false;
		try {
			int managedCompCount = DLPApiFactoryProvider.getDLPMetaDataApi().getAddOnInstalledComputersCount() + DLPApiFactoryProvider.getDLPMetaDataApi().getManagedServersCount();
			isComputerLicenseReached = isComputerLicenseReached(managedCompCount);
		} catch (Exception ex) {
			Logger.getLogger("BSPLicenseLogger").log(Level.SEVERE, null, ex);
		}

		return isComputerLicenseReached;
	}
	
	/**
	 * The cache flag is first reset to false, so a true value written by an earlier call does not
	 * carry over. It is set back to true only for the free edition, when the defined parameter is
	 * missing or "false" and at least one device or managed computer exists. An exception is
	 * logged, and the flag keeps its last written value.
	 */
	public void setFreeEditionConfiguredStatus(){
		try{
			logger.log(Level.INFO, "Entered setFreeEditionConfiguredStatus");
			ApiFactoryProvider.getCacheAccessAPI().putCache("SECURITY_FREE_LICENSE_NOT_CONFIGURED",Boolean.valueOf(false));
			if(SecurityAddOnFlags.getInstance().isSecurityFreeEdition()) {
				int mobileDevicesCount = DLPApiFactoryProvider.getDLPMetaDataApi().getAddOnInstalledComputersCount() + DLPApiFactoryProvider.getDLPMetaDataApi().getManagedServersCount();
				int managedCompCount = SoMCoreUtil.getInstance().getManagedComputersCount(null);
				String isFreeEditionDefined = SyMUtil.getSyMParameter("security_free_edition_computer_defined");
				if((isFreeEditionDefined==null || isFreeEditionDefined.equalsIgnoreCase("false")) && (mobileDevicesCount > 0 || managedCompCount > 0)){
					ApiFactoryProvider.getCacheAccessAPI().putCache("SECURITY_FREE_LICENSE_NOT_CONFIGURED",Boolean.valueOf(true));
				}

			}
		}
		catch(Exception ex){
			logger.log(Level.INFO, "Exception in setFreeEditionConfiguredStatus ", ex);
		}
	}
	
	
	/**
	 * Passes the device_ids array, which optJSONArray gives as null when the key is absent or not
	 * an array, to the DLP API and returns that result; an exception gives false.
	 */
	public  boolean isClearedDetailsForFreeEdition(JSONObject jsonObject) {
		JSONArray computerNames = jsonObject.optJSONArray("device_ids");
		LicenseEvent licenseEvent = new LicenseEvent();
		boolean computerUpdated=false;
		try {
			computerUpdated = DLPApiFactoryProvider.getDLPMetaDataApi().updateFreeEditionComputerDetailsForSecurityAddOn(computerNames);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception in isClearedDetailsForFreeEdition ", e);
		}
		return computerUpdated;
	}
	/**
	 * Splits the string on any of the characters in token and expects year, month and day tokens
	 * in that order; any other token count returns null. A non-numeric token throws
	 * NumberFormatException out of the method, because parsing happens before the try.
	 */
	public Date formatDate(String expiryDateStr, String token) {
		Calendar cal = Calendar.getInstance();
		StringTokenizer stt = new StringTokenizer(expiryDateStr, token);
		Date expiryDate = null;
		if (stt.countTokens() == 3) {
			int yyyy = Integer.parseInt(stt.nextToken());
			int mm = Integer.parseInt(stt.nextToken());
			int dd = Integer.parseInt(stt.nextToken());
			try {
				// Calendar months start at zero, so a month token of 1 becomes 0; only the date
				// fields are set, so the time of day stays the current time.
				cal.set(yyyy, (mm - 1), dd);
				expiryDate = cal.getTime();
			} catch (Exception ex) {
				logger.log(Level.WARNING, "Exception while changing the product expiry date to simple date format.", ex);
				logger.log(Level.INFO, "Month value is :", mm);
			}
		}
		return expiryDate;
	}

	/**
	 * Enables each of the thirteen named schedulers, in list order, through the scheduler API.
	 */
	public void addSecurityAddOnModuleSchedulers(){
		List<String> schedulerNames = new ArrayList<>();
		schedulerNames.add("VulSummaryGeneration");
		schedulerNames.add("VulDailyTasks");
		schedulerNames.add("MCSummaryGeneration");
		schedulerNames.add("BSPConfigStatusUpdateNew"); 
		schedulerNames.add("BSPDownloadHistoryCleanNew"); 
		schedulerNames.add("BLMTrashCleanupDailyTasks");
		schedulerNames.add("EventFeedCleanupTask");
		schedulerNames.add("AppCtrlSummaryComputationTask");
		schedulerNames.add("DCMDeviceAuditDailyTasks");
		schedulerNames.add("DCMFileAuditDailyTasks");
		schedulerNames.add("DCMTrashCleanupDailyTasks");
		schedulerNames.add("DCMFileShadowDailyTasks");
		schedulerNames.add("SecurityAddonWeeklyTasks");

		if(!schedulerNames.isEmpty()){
			for (String schedulerName : schedulerNames) {
				ApiFactoryProvider.getSchedulerAPI().setSchedulerState(SchedulerConstants.ENABLE, schedulerName);
			}
		}
	}

	/**
	 * Returns true for any input, as do isFreeEditionApplicable and isSecurityAddonsApplicable.
	 */
	public boolean isTrialConfFileApplicable() {
		return true;
	}

	public boolean isSecurityAddonsLicensed() {
		if(SecurityAddOnFlags.getInstance().isSecurityAddonModulesLicensed()){
			return true;
		}
		return false;
	}


	public boolean isFreeEditionApplicable() {
		return true;
	}


	public boolean isSecurityAddonsApplicable() {
		return true;
	}


	public String getLicenseType() {
		return SecurityAddOnFlags.getInstance().getLicenseType();
	}
}
