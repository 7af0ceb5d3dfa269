// Stand-in for the host framework's cache (ApiFactoryProvider.getCacheAccessAPI): an in-memory map; the
// cache type names a region.
package com.me.devicemanagement.framework.server.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheAccessAPI {

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public void putCache(String key, Object value) {
        putCache(key, value, 1);
    }

    public void putCache(String key, Object value, int cacheType) {
        cache.put(cacheType + ":" + key, value);
    }

    public Object getCache(String key, int cacheType) {
        return cache.get(cacheType + ":" + key);
    }

    public void clear() {
        cache.clear();
    }
}
