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
