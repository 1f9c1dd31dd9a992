/*
 * Holds a value with an absolute expiry time in milliseconds. StaticCache treats an expiry of zero
 * as never expiring.
 */
package com.dorrivo.base.cache;

public class ExpiringValue<V> {
    
    private V value = null;
    private long expiry = 0;

    public ExpiringValue(V value, long expiry) {
        this.value = value;
        this.expiry = expiry;
    }

    public final V getValue() {
        return value;
    }

    public final void setValue(V value) {
        this.value = value;
    }

    public final long getExpiry() {
        return expiry;
    }
}
