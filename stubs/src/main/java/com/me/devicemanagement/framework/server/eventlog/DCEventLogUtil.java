// Stand-in for the host framework's event log: each event becomes a row of the host table EventLog
// (event id, technician, remarks key and its argument, the current customer, the time).
package com.me.devicemanagement.framework.server.eventlog;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class DCEventLogUtil {

    private static final DCEventLogUtil INSTANCE = new DCEventLogUtil();

    public static DCEventLogUtil getInstance() {
        return INSTANCE;
    }

    public void addEvent(int eventId, String userName, Object resources, String remarks, Object remarksArgs, boolean remarksIsKey) {
        Row row = new Row("EventLog");
        row.set("EVENT_ID", eventId);
        row.set("USER_NAME", userName);
        row.set("REMARKS", remarks);
        row.set("REMARKS_ARGS", remarksArgs == null ? null : String.valueOf(remarksArgs));
        row.set("CUSTOMER_ID", CustomerInfoUtil.getInstance().getCustomerId());
        row.set("EVENT_TIME", SyMUtil.getCurrentTimeInMillis());
        try {
            Persistence persistence = SyMUtil.getPersistence();
            DataObject dataObject = persistence.constructDataObject();
            dataObject.addRow(row);
            persistence.add(dataObject);
        } catch (DataAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
