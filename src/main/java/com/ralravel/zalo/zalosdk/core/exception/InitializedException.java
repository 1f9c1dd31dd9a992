package com.ralravel.zalo.zalosdk.core.exception;

/**
 * Thrown when the tracking SDK is used before ZingAnalyticsManager.init ran.
 */
public class InitializedException extends RuntimeException {
    public InitializedException(String message) {
        super(message);
    }
}
