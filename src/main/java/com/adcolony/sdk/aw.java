package com.adcolony.sdk;

/**
 * String checks of the SDK.
 */
final class aw {
    private aw() {
    }

    /** A value the SDK accepts: not null, not empty, at most 128 characters. */
    static boolean d(String value) {
        return value != null && value.length() != 0 && value.length() <= 128;
    }
}
