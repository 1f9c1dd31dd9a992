/*
 * Bounded least-recently-used map that counts entries, not bytes. Each new key adds one, and once
 * the count passes maxSize the least recently accessed entries are evicted. A LinkedHashMap in
 * access order supplies the recency, so get also moves the entry it reads to the most recent end.
 * Map and counter updates happen under the instance lock, and the hit and miss counters feed
 * toString.
 */
package com.dorrivo.base.cache;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2 <K, V> {

    private final LinkedHashMap<K, V> map;

    private int maxSize = 1024;
    private int size;

    private int putCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    public LruCache2() {
        // The third argument, true, selects access order, so iteration begins at the least
        // recently used entry, which is the one trimToSize evicts.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    public final V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        V mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }
        return null;
    }

    public final V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        V previous;
        synchronized (this) {
            putCount++;
            // The size is raised before the put and lowered again if the key already had a value,
            // so replacing a value leaves the count unchanged.
            size++;
            previous = map.put(key, value);
            if (previous != null) {
                size--;
            }
        }
        // Trimming runs outside this lock. Each loop pass takes the lock again and evicts one
        // entry.
        trimToSize(maxSize);
        return previous;
    }

    private void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                // With maxSize 1024, a 1025th distinct key makes size 1025, so one pass removes
                // the eldest entry and the next pass stops at 1024.
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size--;
                evictionCount++;
            }
        }
    }

    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size--;
            }
        }
        return previous;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public synchronized final String toString() {
        int accesses = hitCount + missCount;
        // Integer percentage, so 3 hits and 1 miss give 75.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
                maxSize, hitCount, missCount, hitPercent);
    }
}
