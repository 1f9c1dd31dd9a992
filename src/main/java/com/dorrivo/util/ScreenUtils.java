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
