package com.dorrivo.util;

/**
 * Facts about the device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Tasks may run on the thread pool when the device has more than one core. */
    public static boolean shouldUseThreadPool() {
        return Runtime.getRuntime().availableProcessors() > 1;
    }
}
