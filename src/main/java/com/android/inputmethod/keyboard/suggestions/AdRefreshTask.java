package com.android.inputmethod.keyboard.suggestions;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs on the strip's ad scheduler, a few times per idle period. Once the ad idle time has
 * passed since the task started (or since it last fired), the listener is told on the main
 * thread that the ad is gone, so the strip goes back to suggestions.
 */
public final class AdRefreshTask implements Runnable {
    private final long idleTimeMillis;
    private final SuggestionStripView$SuggestionStripActionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long periodStart;

    public AdRefreshTask(final long idleTimeMillis, final SuggestionStripView$SuggestionStripActionListener listener) {
        this.idleTimeMillis = idleTimeMillis;
        this.listener = listener;
        this.periodStart = System.currentTimeMillis();
    }

    @Override
    public void run() {
        final long now = System.currentTimeMillis();
        if (now - periodStart < idleTimeMillis) {
            return;
        }
        periodStart = now;
        if (listener != null) {
            mainHandler.post(listener::onAdRemoved);
        }
    }
}
