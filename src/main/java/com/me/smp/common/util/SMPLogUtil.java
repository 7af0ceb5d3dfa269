/*
 * Provides one eagerly created shared helper whose addLog writes a parameterized message and then
 * the exception as a second record at the same level.
 */
package com.me.smp.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPLogUtil {

    private static final SMPLogUtil SMP_LOG_UTIL = new SMPLogUtil();

    private SMPLogUtil(){

    }
    public static SMPLogUtil getInstance(){
        return SMP_LOG_UTIL;
    }

    public void addLog(Logger logger, Level level, String message, Object[] parameters, Exception e){
        logger.log(level, message, parameters);
        logger.log(level, "Exception : ", e);
    }
}
