// Stand-in for the host framework's queue entry: the fields a queued agent status carries.
package com.me.devicemanagement.framework.server.queue;

public class DCQueueData {
    public Long customerID;
    public long postTime;
    public Long remoteOfficeID;
    public String fileName;
    public Object queueData;
    public int queueDataType;
    public String zaaid;
}
