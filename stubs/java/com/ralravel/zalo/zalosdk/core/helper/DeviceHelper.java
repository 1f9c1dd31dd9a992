/* Stand-in, written for the build, for DeviceHelper of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.core.helper;

/**
 * Device facts of the SDK; its listener hears where the app's preload channel was read from.
 */
public final class DeviceHelper {
    private DeviceHelper() {
    }

    /** Told whether a preload channel was found and its name ("unknown" when not). */
    public interface PreloadReadListener {
        void onResult(boolean found, String channelName);
    }
}
