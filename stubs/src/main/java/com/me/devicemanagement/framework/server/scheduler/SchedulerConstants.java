// Stand-in for the host framework's scheduler constants: the scheduler state values.
package com.me.devicemanagement.framework.server.scheduler;

public class SchedulerConstants {
    public static final boolean ENABLE = true;
}
