/*
 * Wraps the framework's DMS download utility so that every download is requested under the db-sync
 * component, and builds the URL of that component's meta JSON. A single lazily created instance
 * keeps the framework utility it obtained once in its constructor. The shorter downloadFile
 * overloads all pass appsDownload true and no destination into the five-argument version, so the
 * file stays where the framework put it. Only a call with appsDownload false and a destination
 * copies the file there afterwards, and a failed copy rewrites the returned status to an error.
 */
package com.adventnet.sym.server.crawler.util;

import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.dms.DMSDownloadEvent;
import com.me.devicemanagement.framework.server.dms.DMSDownloadUtil;
import com.me.devicemanagement.framework.server.downloadmgr.DownloadStatus;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBSyncDMSDownloadUtil  {

	private static DBSyncDMSDownloadUtil dmsDownloadUtil;
	private static final Logger LOGGER = Logger.getLogger("CRSLogger");
	
	private DMSDownloadUtil fwDmsDownloadUtil = null;

	private DBSyncDMSDownloadUtil(){
		fwDmsDownloadUtil = DMSDownloadUtil.getInstance();
	}

	/**
	 * Synchronized so that two first callers running at once cannot each create an instance.
	 */
	public static synchronized DBSyncDMSDownloadUtil getInstance(){
		if(dmsDownloadUtil==null){
			dmsDownloadUtil = new DBSyncDMSDownloadUtil();
		}
		return dmsDownloadUtil;
	}

	public DMSDownloadEvent downloadFile(String feature, String destinationPath,
			boolean appsDownload, Properties formData, Properties headers) throws Exception {

		LOGGER.log(Level.INFO, "Going to download -- {0}", feature);
		// When appsDownload is true the destination goes straight to the framework; otherwise null
		// is passed, and the file may be copied below.
		DMSDownloadEvent downloadEvent = fwDmsDownloadUtil.downloadRequestedFileForComponent(DBSyncDMSDownloadConstants.DB_SYNC_COMPONENT,
				feature, (appsDownload ? destinationPath : null), formData, headers);

		if(downloadEvent == null){
			LOGGER.log(Level.SEVERE, "Download status returned as null");
			return null;
		}
		DownloadStatus downloadStatus = downloadEvent.getDownloadStatus();

		// Status 0 means the download succeeded
		if(!appsDownload && destinationPath != null && downloadStatus.getStatus() == 0){
			LOGGER.log(Level.INFO, "Copying downloaded file to {0}", destinationPath);
			boolean fileCopyStatus = ApiFactoryProvider.getFileAccessAPI().copyFile(downloadEvent.getDestinationLocation(), destinationPath);
			LOGGER.log(Level.INFO, "File copy status: {0}", fileCopyStatus ? "Success" : "Failed");
			if(!fileCopyStatus){
				// Replaces status 0 in the event's own status object with 10008 and copy-failure
				// messages, so the caller sees a failure even though the download itself
				// succeeded.
				downloadStatus.setStatus(10008);
				downloadStatus.setErrorMessage("Failed to copy file - "+feature);
				downloadStatus.setErrMsgKey("Failed to copy file - "+feature);
				downloadStatus.setErrMsgArgs("NO_I18N");
			}
		}
		LOGGER.log(Level.INFO, "Download URL: {0}", downloadEvent.getCrsFilePath());
		LOGGER.log(Level.INFO, "Download status: {0} - {1}", new Object[]{downloadStatus.getStatus()==0 ? "Success" : String.valueOf(downloadStatus.getStatus()), downloadStatus.getErrorMessage()});
		return downloadEvent;
	}

	public DMSDownloadEvent downloadFile(String feature, Properties formData, Properties headers) throws Exception {
		return downloadFile(feature, null, true, formData,headers);
	}
	
	public DMSDownloadEvent downloadFile(String feature, Properties headers) throws Exception {
		return downloadFile(feature, null, headers);
	}
	
	public DMSDownloadEvent downloadFile(String feature) throws Exception {
		return downloadFile(feature, null, null);
	}

	/**
	 * Prefers the meta JSON path stored for db-sync in DMSDownloadComponents; if no row exists or
	 * the lookup throws, the constant path is kept, so the result is the CRS base URL, a slash and
	 * one of those two paths.
	 */
	public String getMetaJsonDownloadUrl(){
		String componentMetaJson = DBSyncDMSDownloadConstants.COMPONENT_META_JSON;
		try {
			Row row = DBUtil.getRowFromDB("DMSDownloadComponents", "COMPONENT_NAME", DBSyncDMSDownloadConstants.DB_SYNC_COMPONENT);
			if(row!=null) {				
				componentMetaJson = (String) row.get("COMPONENT_META_JSON");
			}
		}
		catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred in getMetaJsonDownloadUrl method", ex);
		}
		return ApiFactoryProvider.getUtilAccessAPI().getCrsBaseUrl() + "/" + componentMetaJson;
	}
	
}
