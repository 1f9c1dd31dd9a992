package com.quadeno.labankey.themestore.customization.persistent;

import android.content.Context;

/**
 * Factory that returns the Drive-based theme backup helper bound to the given context.
 */
public abstract class ThemeBackupHelper {
    public static GgThemeDriveBackupHelper create(Context context) {
        return new GgThemeDriveBackupHelper(context);
    }
}
