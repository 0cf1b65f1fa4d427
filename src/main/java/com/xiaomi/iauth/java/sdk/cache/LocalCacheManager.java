/*
 * Keeps a process-wide registry of named Guava caches, each created on first request and then
 * shared by every later caller that asks for the same name. Both getCache overloads check the
 * shared map and, when the name is absent, build a cache with a size limit and expiry after each
 * write. They then return whatever the map holds after putIfAbsent, so concurrent first calls end
 * up with one instance.
 */
package com.xiaomi.iauth.java.sdk.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalCacheManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalCacheManager.class);
    private static final long DURATION = 3L;
    private static final int MAX_SIZE = 2048;

    /**
     * Shared by both getCache overloads and keyed by cache name; nothing here ever removes an
     * entry.
     */
    private static ConcurrentHashMap<String, Cache> cacheManagerMap = new ConcurrentHashMap<>();

    private LocalCacheManager() {
    }

    /**
     * 目前本地缓存有一个失效时间
     */
    private static Cache createCache() {
        // The default expiry is three hours after each write.
        return createCache(DURATION, TimeUnit.HOURS);
    }

    private static synchronized Cache createCache(long duration, TimeUnit timeUnit) {
        return CacheBuilder.newBuilder()
            .expireAfterWrite(duration, timeUnit)
            .maximumSize(MAX_SIZE)
            .build();
    }

    public static Cache getCache(String cacheName) {
        try {
            if (cacheManagerMap.containsKey(cacheName)) {
                return cacheManagerMap.get(cacheName);
            } else {
                Cache cache = createCache();
                // putIfAbsent followed by a fresh get means a thread that loses a creation race
                // drops its own new cache and returns the winner's.
                cacheManagerMap.putIfAbsent(cacheName, cache);
                LOGGER.info("create new cache:[{}]. total cache:[{}]", cacheName, cacheManagerMap.size());
                return cacheManagerMap.get(cacheName);
            }
        } catch (Exception e) {
            LOGGER.error("get cache exception.", e);
            // Failures come back as null rather than an exception, so callers must check the
            // result.
            return null;
        }
    }

    /**
     * The expiry arguments only apply when this call creates the cache. For example, if the
     * one-argument overload created "zkCache" first, a later request for it with one hour still
     * gets the three-hour cache.
     */
    public static Cache getCache(String cacheName, long duration, TimeUnit timeUnit) {
        try {
            if (cacheManagerMap.containsKey(cacheName)) {
                return cacheManagerMap.get(cacheName);
            } else {
                Cache cache = createCache(duration, timeUnit);
                cacheManagerMap.putIfAbsent(cacheName, cache);
                LOGGER.info("create new cache:[{}]. total cache:[{}]", cacheName, cacheManagerMap.size());
                return cacheManagerMap.get(cacheName);
            }
        } catch (Exception e) {
            LOGGER.error("get cache exception.", e);
            return null;
        }
    }
}
