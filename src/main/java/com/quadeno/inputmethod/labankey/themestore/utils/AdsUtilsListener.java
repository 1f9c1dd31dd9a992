/*
 * Callbacks AdsUtils uses to report a claimed reward and the closing of a rewarded ad.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

public interface AdsUtilsListener{
    void onRewardClaimed(int money, int reward, boolean closed);
    void onAdsDismissed();
}
