// Stand-in for the host framework's scheduler (ApiFactoryProvider.getSchedulerAPI): records every request where a run can read it, runs the
// named class on a background thread (at the taskInfo's "schedulerTime", at once when absent or past) when it is a
// SchedulerTask on the classpath, and keeps scheduler states by name.
package com.me.devicemanagement.framework.server.scheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandInScheduler {

    private static final Logger LOGGER = Logger.getLogger(StandInScheduler.class.getName());

    /** One scheduling request as the module made it. */
    public static class Request {
        public final String className;
        public final HashMap taskInfo;
        public final Properties properties;
        public final String poolName;
        public volatile Future<?> run;

        Request(String className, HashMap taskInfo, Properties properties, String poolName) {
            this.className = className;
            this.taskInfo = taskInfo;
            this.properties = properties;
            this.poolName = poolName;
        }
    }

    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> states = new ConcurrentHashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void setSchedulerState(boolean state, String schedulerName) {
        states.put(schedulerName, state);
    }

    public Boolean getSchedulerState(String schedulerName) {
        return states.get(schedulerName);
    }

    public void executeAsynchronously(String className, HashMap taskInfo, Properties properties) {
        submit(new Request(className, taskInfo, properties, null));
    }

    public void executeAsynchronously(String className, HashMap taskInfo, Properties properties, String poolName) {
        submit(new Request(className, taskInfo, properties, poolName));
    }

    public void executeAsynchronousWithDelay(String className, HashMap taskInfo, Properties properties) {
        submit(new Request(className, taskInfo, properties, null));
    }

    public List<Request> getRequests() {
        return requests;
    }

    public void clear() {
        requests.clear();
        states.clear();
    }

    private void submit(Request request) {
        requests.add(request);
        SchedulerTask task;
        try {
            Object instance = Class.forName(request.className).getDeclaredConstructor().newInstance();
            if (!(instance instanceof SchedulerTask)) {
                return;
            }
            task = (SchedulerTask) instance;
        } catch (ReflectiveOperationException | LinkageError e) {
            LOGGER.log(Level.INFO, "Recorded only, no task class: {0}", request.className);
            return;
        }
        Long time = (Long) request.taskInfo.get("schedulerTime");
        long delay = time == null ? 0 : Math.max(0, time - System.currentTimeMillis());
        request.run = executor.schedule(() -> task.executeTask(request.properties), delay, TimeUnit.MILLISECONDS);
    }
}
