/*
 * Callback ExpandableAdsView fires on its positive button or on ad navigation.
 */
package com.quadeno.labankey.ads.displayer;

public interface ExpandableAdsView$ExpandableAdOnClickListener {
    void onExpandableAdClicked();
}
