/*
 * Routes a view click to one of two static CustomizationActivity callbacks, chosen by the type
 * given at construction; the clicked view itself is not read.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;

public final class CustomizationViewClickListener implements View.OnClickListener {
    public final int type;
    public final CustomizationActivity activity;

    public CustomizationViewClickListener(CustomizationActivity customizationActivity, int type) {
        this.type = type;
        this.activity = customizationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 means the main callback; every other value falls to the alternate.
        switch (this.type) {
            case 0:
                CustomizationActivity.onMainViewClick(this.activity);
                return;
            default:
                CustomizationActivity.onAlternateViewClick(this.activity);
                return;
        }
    }
}
