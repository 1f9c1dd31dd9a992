/* Stand-in, written for the build, for DeviceUtils of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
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
