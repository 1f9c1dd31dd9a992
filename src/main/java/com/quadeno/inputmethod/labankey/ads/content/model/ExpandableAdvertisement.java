package com.quadeno.inputmethod.labankey.ads.content.model;

import android.content.Context;

/**
 * Save information for ad which can be expanded to show more information in separate layout
 * when it is clicked
 */
public class ExpandableAdvertisement extends Advertisement {

    public ExpandableAdvertisement() {
        displayType = Advertisement$AdsDisplayType.EXPAND;
    }

    /**
     * Only defers to the base class. Final so no subclass can add behaviour on display.
     */
    @Override
    public final void recordDisplay(Context context) {
        super.recordDisplay(context);
    }

}
