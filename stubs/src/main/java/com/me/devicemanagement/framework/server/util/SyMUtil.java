// Stand-in for the host framework's general utility: the current time (more members come with the stand-in database).
package com.me.devicemanagement.framework.server.util;

public class SyMUtil {

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
