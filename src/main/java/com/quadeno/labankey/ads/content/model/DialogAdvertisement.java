/*
 * An advertisement that only sets its display type to DIALOG. Its display method adds nothing to
 * the base class behaviour.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.Context;

public class DialogAdvertisement extends Advertisement {
    public DialogAdvertisement() {
        displayType = Advertisement$AdsDisplayType.DIALOG;
    }

    @Override
    public final void display(Context context) {
        super.display(context);
    }
}
