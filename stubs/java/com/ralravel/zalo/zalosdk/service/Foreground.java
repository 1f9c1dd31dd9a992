/* Stand-in, written for the build, for Foreground of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.service;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

/**
 * Whether the app is in the foreground. An activity resumed brings it there; the app counts as
 * in the background BACKGROUND_DELAY_MS after the last activity paused if none resumed since,
 * and the events are then stored and dispatched.
 */
public final class Foreground {
    public static final long BACKGROUND_DELAY_MS = 500;
    private static Foreground instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = false;
    private boolean paused = true;
    private final Runnable checkBackground = new Runnable() {
        @Override
        public void run() {
            if (foreground && paused) {
                foreground = false;
                try {
                    ZingAnalyticsManager.getInstance().storeEvents();
                    ZingAnalyticsManager.getInstance().dispatchEvents();
                } catch (RuntimeException ignore) {
                    // tracking is not started
                }
            }
        }
    };

    private Foreground() {
    }

    public static synchronized Foreground get(Application application) {
        if (instance == null) {
            instance = new Foreground();
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        handler.removeCallbacks(checkBackground);
    }

    public void onActivityPaused(Activity activity) {
        paused = true;
        handler.removeCallbacks(checkBackground);
        handler.postDelayed(checkBackground, BACKGROUND_DELAY_MS);
    }
}
