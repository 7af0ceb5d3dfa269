/*
 * Reads and writes a flat JSON object of tracking values, by default in
 * conf/devicePolicyMEData.json under the server.home directory. Callers change one key at a time
 * through updateJSONParam, which loads the whole file, sets the key and writes the whole object
 * back. gettrackingParams reads one key the same way.
 */
package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class METrackJSONFileUtil {
	private static Logger logger = Logger.getLogger("METrackLog");
	private static final String DEVICE_POLICY_FILE_PATH = "conf" + File.separator + "devicePolicyMEData.json";
	private static METrackJSONFileUtil meTrackJSONFileUtil = null;

	private METrackJSONFileUtil() {

	}
	
	public static METrackJSONFileUtil getInstance() {
		if (meTrackJSONFileUtil == null) {
			meTrackJSONFileUtil = new METrackJSONFileUtil();
		}
		return meTrackJSONFileUtil;
	}

	/**
	 * Never returns null: a missing or empty file, unreadable content or a parse failure all yield
	 * an empty JSONObject, with the error only logged.
	 */
	public static JSONObject getParamsFromFile(String filePath) {
		JSONObject trackingJSON = new JSONObject();
		JSONParser jsonParser = new JSONParser();
		try {
			String trackingFile = filePath != null ? filePath : System.getProperty("server.home") + File.separator + DEVICE_POLICY_FILE_PATH;
			String trackingFileData = ApiFactoryProvider.getFileAccessAPI().readFileIntoString(trackingFile);
			if (trackingFileData == null || trackingFileData.isEmpty()) {
				logger.info("File is not present" + DEVICE_POLICY_FILE_PATH);
				return trackingJSON;
			}
			trackingJSON = (JSONObject) jsonParser.parse(trackingFileData);
		}

		catch (Exception e) {
			logger.info("Error while getting FeatureTrackin value" + e.getMessage());

		}
		return trackingJSON;
	}

	
	/**
	 * Replaces the whole file with the serialized object, using the platform default charset for
	 * the bytes.
	 */
	public static void writeParamsToFile(JSONObject trackParams, String filePath) {
		try {
			String trackingFile = filePath != null ? filePath : System.getProperty("server.home") + File.separator + DEVICE_POLICY_FILE_PATH;
			ApiFactoryProvider.getFileAccessAPI().writeFile(trackingFile, trackParams.toJSONString().getBytes());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error while writing featureTrackingParams", e);
		}
	}

	
	/**
	 * Returns null both when the key is absent and when the file cannot be read, since
	 * getParamsFromFile turns read errors into an empty object.
	 */
	public static Object gettrackingParams(String key, String filePath) {
		JSONObject trackingJSON = new JSONObject();
		try {
			trackingJSON = getParamsFromFile(filePath);
			if (!trackingJSON.containsKey(key)) {
				return null;
			}
			return trackingJSON.get(key);
		} catch (Exception e) {
			logger.info("Error while getting featureTracking value" + e.getMessage());
			return null;
		}
	}

	
	/**
	 * A null filePath targets the default file for both the read and the write, so the two always
	 * hit the same location.
	 */
	public static boolean updateJSONParam(String key, Object value, String filePath) {
		boolean result = false;
		try {
			JSONObject trackingJSON = getParamsFromFile(filePath);
			trackingJSON.put(key, value);
			writeParamsToFile(trackingJSON, filePath);
			result = true;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception occured while updating policy count:{0}", new Object[] { ex });
		}
		return result;
	}

}
