package com.quadeno.labankey.themestore.ads;

/**
 * Rewarded ads of the theme detail screen. The app carries no ad SDK, so no rewarded ad is ever
 * available: isRewardAvailable stays false and the detail screen offers only its other ways to
 * get a paid theme.
 */
public class AdsUtils {
    private AdsUtilsListener listener;

    public AdsUtils() {
    }

    public final void setListener(AdsUtilsListener listener) {
        this.listener = listener;
    }

    public final boolean isRewardAvailable() {
        return false;
    }

    /** Closing the (never shown) ad tells the listener, as a dismissed ad would. */
    public final void dismiss() {
        if (listener != null) {
            listener.onAdsDismissed();
        }
    }
}
