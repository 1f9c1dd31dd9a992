/* Stand-in, written for the build, for aw of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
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
