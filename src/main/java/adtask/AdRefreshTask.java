package adtask;

import android.os.Handler;
import android.os.Looper;

import com.android.inputmethod.keyboard.suggestions.SuggestionStripView$SuggestionStripActionListener;

/**
 * Runs on the strip's ad scheduler, a few times per idle period. On the main thread it tells the
 * strip's listener the idle time, and the listener closes an ad that has been shown that long,
 * so the words come back.
 */
public final class AdRefreshTask implements Runnable {
    private final long idleTimeMillis;
    private final SuggestionStripView$SuggestionStripActionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            listener.onAdIdle(idleTimeMillis);
        }
    };

    public AdRefreshTask(final long idleTimeMillis, final SuggestionStripView$SuggestionStripActionListener listener) {
        this.idleTimeMillis = idleTimeMillis;
        this.listener = listener;
    }

    @Override
    public void run() {
        mainHandler.post(check);
    }
}
