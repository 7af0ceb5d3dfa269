/*
 * Checks that addAgentStatusDataToQueue builds a new queue entry that keeps the customer and
 * remote office of the current entry, while its post time, file name, data, data type and zaaid
 * come from the arguments.
 */
package com.me.smp.common.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import org.junit.jupiter.api.Test;

class SMPAgentStatusUtilTest {

    @Test
    void newQueueEntryKeepsCustomerAndOfficeAndTakesTheRest() throws Exception {
        DCQueueData current = new DCQueueData();
        current.customerID = 3L;
        current.remoteOfficeID = 4L;
        // Post time, file name and data type differ from the arguments below, so the assertions
        // show that these are replaced and not carried over.
        current.postTime = 100L;
        current.fileName = "old.json";
        current.queueDataType = 1;

        DCQueueData entry = SMPAgentStatusUtil.getInstance().addAgentStatusDataToQueue(current, "status.json", 250L, "{}", 9, "dlp");
        assertEquals(3L, entry.customerID);
        assertEquals(4L, entry.remoteOfficeID);
        assertEquals(250L, entry.postTime);
        assertEquals("status.json", entry.fileName);
        assertEquals("{}", entry.queueData);
        assertEquals(9, entry.queueDataType);
        assertEquals("dlp", entry.zaaid);
    }
}
