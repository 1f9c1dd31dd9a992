/*
 * Callback that ExpandableAdsView.closeAd invokes when the ad should be dismissed.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

public interface ExpandableAdsView$ExpandableAdOnClickListener {
    void onCloseIconClicked();
}
