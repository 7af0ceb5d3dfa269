/*
 * Holds the string keys for the framework's DMS download service: the component name that
 * downloads are filed under, a fallback path to that component's meta JSON, and feature keys for
 * individual downloads.
 */
package com.adventnet.sym.server.crawler.util;

public class DBSyncDMSDownloadConstants {
	
	public static final String DB_SYNC_COMPONENT = "db-sync";
	/**
	 * Relative to the CRS base URL, and used only when no stored path for the component is found.
	 */
	public static final String COMPONENT_META_JSON = "uems/dbsync-meta.json";
	
	public static final String OS_DETECTION = "os-detection-gz";
	public static final String CRS_META_DATA = "crs-meta-data";
	public static final String CRS_META_DATA_CLOUD = "crs-meta-data-cloud";
	public static final String SECURITY_FEEDS = "security-feeds";
	public static final String PHANTOM_JS = "phantom-js";
	public static final String PATCH_MGMT_UPDATES = "patch-mgmt-updates";
	public static final String NETWORK_DEVICE_SCANDATA = "network-device-scandata";
	public static final String CHROME_PACKAGE = "chrome-package";
	public static final String HEADLESS_CHROME = "headless-chrome";

}
