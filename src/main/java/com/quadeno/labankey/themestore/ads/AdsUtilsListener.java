package com.quadeno.labankey.themestore.ads;

/**
 * Told when a rewarded ad has paid out (the new balance and the reward) or was closed.
 */
public interface AdsUtilsListener {
    /** closed is true when the ad was already closed when the claim succeeded. */
    default void onRewardClaimed(int money, int reward, boolean closed) {
    }

    default void onAdsDismissed() {
    }
}
