/*
 * An advertisement tagged with the EXPAND display type. Its display method only delegates to the
 * base class and adds no action of its own.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.Context;

public class ExpandableAdvertisement extends Advertisement {
    public ExpandableAdvertisement() {
        displayType = Advertisement$AdsDisplayType.EXPAND;
    }

    @Override
    public final void display(Context context) {
        super.display(context);
    }
}
