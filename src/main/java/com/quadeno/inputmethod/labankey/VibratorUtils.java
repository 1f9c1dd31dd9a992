/*
 * Wraps the system vibrator in one process-wide instance. getInstance fetches the service lazily
 * when the field is null, and any failure inside vibrate disables the instance.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorUtils {

    private static final VibratorUtils instance = new VibratorUtils();

    private Vibrator vibrator;

    private VibratorUtils() {
        // This class is not publicly instantiable.
    }

    public static VibratorUtils getInstance(final Context context) {
        if (instance.vibrator == null) {
            instance.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return instance;
    }

    public final boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public final void vibrate(final long milli) {
        if (vibrator == null)
            return;

        try {
            vibrator.vibrate(milli);
        } catch (Throwable ignored) {
            // Clearing the field turns later vibrate calls into no-ops and makes hasVibrator false
            // until getInstance fetches the service again.
            vibrator = null;
        }
    }
}
