/* Stand-in, written for the build, for RetryConfig of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.manager;

/**
 * Retry limits and delays (ms) of ad loads.
 */
public final class RetryConfig {
    // a banner gives up and reports after this many failed loads in a row
    public static final int MAX_RETRY_COUNT = 3;
    // waiting for the SDK to be ready
    public static final int MAX_WAITING_COUNT = 5;
    public static final int MAX_WAITING_RETRIES = 5;
    public static final long WAITING_DELAY = 1000;
    public static final long WAITING_RETRY_DELAY = 1000;
    // reloading after a failed request
    public static final int MAX_RELOAD_COUNT = 3;
    public static final int MAX_RELOAD_RETRIES = 3;
    public static final long RELOAD_DELAY = 3000;
    public static final long RELOAD_RETRY_DELAY = 3000;

    private RetryConfig() {
    }
}
