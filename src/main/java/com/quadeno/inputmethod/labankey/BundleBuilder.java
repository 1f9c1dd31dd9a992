package com.quadeno.inputmethod.labankey;

import android.os.Bundle;

/**
 * Chained puts into a Bundle (replies of the test-automation services).
 */
public final class BundleBuilder {
    private final Bundle bundle = new Bundle();

    private BundleBuilder() {
    }

    public static BundleBuilder newBuilder() {
        return new BundleBuilder();
    }

    public BundleBuilder putString(final String key, final String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(final String key, final int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putBoolean(final String key, final boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundle toBundle() {
        return bundle;
    }
}
