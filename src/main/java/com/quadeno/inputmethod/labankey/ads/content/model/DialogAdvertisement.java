/*
 * Marks an ad for dialog display by setting its display type in the constructor; its recordDisplay
 * adds nothing to the base step.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

import android.content.Context;

/**
 * save ad information for dialog type ad
 */
public class DialogAdvertisement extends Advertisement {
    public DialogAdvertisement() {
        displayType = Advertisement$AdsDisplayType.DIALOG;
    }

    @Override
    public final void recordDisplay(Context context) {
        super.recordDisplay(context);
    }
}
