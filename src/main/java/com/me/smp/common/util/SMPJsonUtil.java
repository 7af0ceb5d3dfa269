/*
 * Converts Properties into a JSONObject whose keys are the property names in lower case. A raw
 * stored value is used when present; otherwise getProperty supplies the default string. Names
 * differing only in case collapse to one key, and the later value wins. Any failure logs a warning
 * and makes the whole result null.
 */
package com.me.smp.common.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class SMPJsonUtil {
    public static SMPJsonUtil smpJsonUtil = null;

    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("DownloadManager");

    public static SMPJsonUtil getInstance() {
        if (smpJsonUtil == null) {
            smpJsonUtil = new SMPJsonUtil();
        }
        return smpJsonUtil;
    }

    public JSONObject getJsonObjectFromProperties(Properties properties) {
        Enumeration enumeratorKey = null;
        JSONObject jsonObject = null;
        try {
            enumeratorKey = properties.propertyNames();
            jsonObject = new JSONObject();
            while (enumeratorKey.hasMoreElements())
            {
                String key = enumeratorKey.nextElement().toString();
                try {
                    jsonObject.put(key.toLowerCase(), properties.get(key) != null ? properties.get(key) : properties.getProperty(key));

                } catch (JSONException ex) {
                    logger.log(Level.WARNING, "Exception while converting Properties into JSON ", ex);
                    jsonObject = null;
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Exception while converting Properties into JSON ", ex);
            jsonObject = null;
        }
        return jsonObject;
    }

}
