/*
 * Process-wide key/value store with an optional time-to-live, built on one static LruCache2 of
 * ExpiringValue wrappers. getInstance must run before put, get or replace, because only the
 * private constructor creates the store. Before that, calls fail on a null store, the exception is
 * logged and get returns null. Expired entries are not swept. get removes an entry only when it is
 * read after its expiry.
 */
package com.dorrivo.base.cache;

import com.dorrivo.Dorrivo;

public class StaticCache<K, V> {

    private final static String TAG = "c";

    private static StaticCache instance;
    private static LruCache2 store;
    
    private StaticCache() {
        store = new LruCache2<K, V>();
    }

    public static StaticCache getInstance() {
        if (instance == null) {
            instance = new StaticCache();
        }
        return instance;
    }
    
    @SuppressWarnings("unchecked")
    public static void put(Object key, Object val) {
        try {
            ExpiringValue expiringValue = new ExpiringValue(val, 0);
            store.put(key, expiringValue);
        } catch (Exception e) {
            Dorrivo.e(TAG, "put", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void put(Object key, Object val, long ttl) {
        try {
            // A ttl of zero stores expiry 0, which get treats as never expiring. Otherwise the
            // expiry is now plus ttl, so a ttl of 5000 at time 1000 gives 6000.
            long expiry = 0;
            if (ttl != 0) {
                expiry = System.currentTimeMillis() + ttl;
            }
            ExpiringValue expiringValue = new ExpiringValue(val, expiry);
            store.put(key, expiringValue);
        } catch (Exception e) {
            Dorrivo.e(TAG, "put", e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public static Object get(Object key) {
        Object val = null;
        try {
            ExpiringValue expiringValue = (ExpiringValue) store.get(key);
            if (null != expiringValue) {
                long expiry = expiringValue.getExpiry();
                // Because the test is strictly less than, an entry read at exactly its expiry
                // millisecond is still returned.
                if (expiry != 0 && expiry < System.currentTimeMillis()) {
                    store.remove(key);
                } else {
                    val = expiringValue.getValue();
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "get", e);
        }
        return val;
    }

    @SuppressWarnings("unchecked")
    public static void replace(Object key, Object val) {
        try {
            // The original expiry is kept. If the key is absent, putting null makes LruCache2
            // throw, and that is caught and logged, so nothing is stored.
            ExpiringValue expiringValue = (ExpiringValue) store.get(key);
            if (null != expiringValue) {
                expiringValue.setValue(val);
            }
            store.put(key, expiringValue);
        } catch (Exception e) {
            Dorrivo.e(TAG, "put", e);
        }
    }
}
