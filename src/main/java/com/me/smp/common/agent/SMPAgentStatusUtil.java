/*
 * Builds queue entries for agent status data and exposes the framework's current time, through one
 * shared instance. addAgentStatusDataToQueue derives a new DCQueueData from an existing entry: it
 * keeps the customer and remote office and replaces the file, payload, type and agent type with
 * the caller's values.
 */
package com.me.smp.common.agent;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class SMPAgentStatusUtil {

    private static SMPAgentStatusUtil smpAgentStatusUtil;

    private SMPAgentStatusUtil() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SMPAgentStatusUtil getInstance() {
        if (smpAgentStatusUtil == null) {
            smpAgentStatusUtil = new SMPAgentStatusUtil();
        }
        return smpAgentStatusUtil;
    }

    public long getCurrentTime() {
        return SyMUtil.getCurrentTimeInMillis();
    }

    /**
     * Returns a new entry and leaves currentQueueData unchanged. The postTime field ends up
     * holding the postTime argument, and agentType is stored in the zaaid field.
     */
    public DCQueueData addAgentStatusDataToQueue(DCQueueData currentQueueData, String fileName, long postTime, String queueData, int queueDataType, String agentType) throws Exception {
        DCQueueData dcQueueData = new DCQueueData();
        dcQueueData.customerID = currentQueueData.customerID;
        dcQueueData.postTime = currentQueueData.postTime;
        dcQueueData.remoteOfficeID = currentQueueData.remoteOfficeID;
        dcQueueData.fileName = fileName;
        dcQueueData.postTime = postTime;
        dcQueueData.queueData = queueData;
        dcQueueData.queueDataType = queueDataType;
        dcQueueData.zaaid = agentType;
        return dcQueueData;
    }
}
