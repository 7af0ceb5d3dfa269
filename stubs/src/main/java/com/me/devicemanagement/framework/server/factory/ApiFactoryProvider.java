// Stand-in for the host framework's API factory: looks up other modules' APIs by key in the registry file
// api-registry.properties (key=class name) and creates them with their no-arg constructor; hands out the
// host's session, cache, scheduler, file and util stand-ins.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.devicemanagement.framework.server.cache.CacheAccessAPI;
import com.me.devicemanagement.framework.server.fileaccess.FileAccessAPI;
import com.me.devicemanagement.framework.server.general.UtilAccessAPI;
import com.me.devicemanagement.framework.server.scheduler.StandInScheduler;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ApiFactoryProvider {
    private static final String REGISTRY = "/api-registry.properties";
    private static final HostSession SESSION = new HostSession();
    private static final CacheAccessAPI CACHE = new CacheAccessAPI();
    private static final StandInScheduler SCHEDULER = new StandInScheduler();
    private static final FileAccessAPI FILES = new FileAccessAPI();
    private static final UtilAccessAPI UTIL = new UtilAccessAPI();

    public ApiFactoryProvider() {
    }

    /** A new instance of the class registered under the key, or null when the key is unknown. */
    public static Object getImplClassInstance(String key) {
        Properties registry = new Properties();
        try (InputStream in = ApiFactoryProvider.class.getResourceAsStream(REGISTRY)) {
            if (in != null) {
                registry.load(in);
            }
            String className = registry.getProperty(key);
            return className == null ? null : Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the API registered as " + key + ": " + e.getMessage(), e);
        }
    }

    public static HostSession getAuthUtilAccessAPI() {
        return SESSION;
    }

    public static CacheAccessAPI getCacheAccessAPI() {
        return CACHE;
    }

    public static StandInScheduler getSchedulerAPI() {
        return SCHEDULER;
    }

    public static FileAccessAPI getFileAccessAPI() {
        return FILES;
    }

    public static UtilAccessAPI getUtilAccessAPI() {
        return UTIL;
    }
}
