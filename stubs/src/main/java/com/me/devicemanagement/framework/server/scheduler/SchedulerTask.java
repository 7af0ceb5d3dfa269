// Stand-in for the host framework's task type: a class the scheduler stand-in runs with the task's properties.
package com.me.devicemanagement.framework.server.scheduler;

import java.util.Properties;

public interface SchedulerTask {

    void executeTask(Properties properties);
}
