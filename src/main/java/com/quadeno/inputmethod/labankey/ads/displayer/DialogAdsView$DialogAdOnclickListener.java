/*
 * Callback that DialogAdsView.closeAd invokes when the dialog ad should be dismissed.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

public interface DialogAdsView$DialogAdOnclickListener {
    void onCloseIconClick();
}
