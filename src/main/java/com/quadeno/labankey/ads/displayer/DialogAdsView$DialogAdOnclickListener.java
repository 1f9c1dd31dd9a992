/*
 * Callback DialogAdsView fires on its negative button or on ad navigation.
 */
package com.quadeno.labankey.ads.displayer;

public interface DialogAdsView$DialogAdOnclickListener {
    void onDialogAdClicked();
}
