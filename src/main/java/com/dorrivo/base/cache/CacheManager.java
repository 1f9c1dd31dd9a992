/*
 * Keeps a static map from string keys to StaticCache objects and adds an entry the first time a
 * key is looked up. Because StaticCache.getInstance returns one shared instance, every key ends up
 * mapped to the same cache.
 */
package com.dorrivo.base.cache;

import java.util.HashMap;

public class CacheManager {

    private final static String TAG = "a";

    private static CacheManager instance;
    private static HashMap<String, StaticCache> caches;
    
    private CacheManager() {
        caches = new HashMap<String, StaticCache>();
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }
    
    /**
     * Builds the map on demand, so it works even if getInstance was never called. Any exception
     * makes it return null.
     */
    public static StaticCache getCache(String key) {
        StaticCache cache = null;
        try {
            if (caches == null) {
                caches = new HashMap<String, StaticCache>();
            }
            cache = caches.get(key);
            if (cache == null) {
                cache = StaticCache.getInstance();
                caches.put(key, cache);
            }
        } catch (Exception e) {
        }
        return cache;
    }
}
