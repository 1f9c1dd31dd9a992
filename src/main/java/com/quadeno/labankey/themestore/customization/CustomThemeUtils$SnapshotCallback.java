package com.quadeno.labankey.themestore.customization;

/**
 * Told when a theme snapshot image has been written (with its path) or has failed.
 */
public interface CustomThemeUtils$SnapshotCallback {
    void onSuccess(String path);

    void onError(Throwable throwable);
}
