package com.quadeno.inputmethod.labankey.feedback;

import android.content.Context;
import android.os.Vibrator;

/**
 * A shared holder for the system Vibrator.
 */
public final class VibratorUtils {
    private static final VibratorUtils instance = new VibratorUtils();

    private Vibrator vibrator;

    private VibratorUtils() {  }

    /**
     * Get the shared vibrator instance.
     *
     * @param context For getting the vibrator service.
     * @return The shared instance.
     */
    public static VibratorUtils getInstance(Context context) {
        // The context is used only while no vibrator is held. So after a failure, the next call
        // fetches the service again.
        if (instance.vibrator == null) {
            instance.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return instance;
    }

    public boolean isVibratorAvailable() {
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * This silently does nothing when no vibrator is held.
     */
    public void vibrate(long ms_length) {
        if (vibrator == null) {
            return;
        }
        try {
            vibrator.vibrate(ms_length);
        } catch (Throwable throwable) {
            // The vibrator is broken. Don't try to vibrate again.
            vibrator = null;
        }
    }

    public boolean hasVibrator() {
        return isVibratorAvailable();
    }
}
