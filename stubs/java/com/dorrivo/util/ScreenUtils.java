/* Stand-in, written for the build, for ScreenUtils of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dorrivo.model.Counters;

/**
 * Screen size in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static Counters getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Counters(metrics.widthPixels, metrics.heightPixels);
    }
}
