/*
 * Dialog button handler whose only action is to call the activity's access$5700 helper when that
 * button is pressed.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;

class CustomizationActivity$26 implements DialogInterface.OnClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$26(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomizationActivity.access$5700(this.this$0);
    }
}
