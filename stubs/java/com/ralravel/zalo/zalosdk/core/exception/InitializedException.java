/* Stand-in, written for the build, for InitializedException of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.core.exception;

/**
 * Thrown when the tracking SDK is used before ZingAnalyticsManager.init ran.
 */
public class InitializedException extends RuntimeException {
    public InitializedException(String message) {
        super(message);
    }
}
