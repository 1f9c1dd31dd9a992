package com.android.inputmethod.keyboard.suggestions;

/**
 * Runs on the strip's ad scheduler, a few times per idle period. On the strip's thread it
 * checks whether the shown ad has been up for the idle time; if so the ad is closed and the
 * strip's listener told, so the words come back.
 */
public final class AdRefreshTask implements Runnable {
    private final long idleTimeMillis;
    private final SuggestionStripView strip;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!strip.hasAdShown()) {
                return;
            }
            if (System.currentTimeMillis() - strip.getAdShownTime() >= idleTimeMillis) {
                strip.closeAdsAndNotify();
            }
        }
    };

    public AdRefreshTask(final long idleTimeMillis, final SuggestionStripView strip) {
        this.idleTimeMillis = idleTimeMillis;
        this.strip = strip;
    }

    @Override
    public void run() {
        strip.post(check);
    }
}
