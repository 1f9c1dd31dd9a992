/*
 * Routes a dialog button press to one of two static CustomizationActivity callbacks, chosen by the
 * type set at construction; the button index passed in is never read.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.DialogInterface;

public final class CustomizationDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final CustomizationActivity activity;

    public CustomizationDialogClickListener(CustomizationActivity customizationActivity, int type) {
        this.type = type;
        this.activity = customizationActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only 0 picks the main callback; any other type, negative or large, goes to the alternate
        // one.
        switch (this.type) {
            case 0:
                CustomizationActivity.onMainDialogClick(this.activity);
                return;
            default:
                CustomizationActivity.onAlternateDialogClick(this.activity);
                return;
        }
    }
}
