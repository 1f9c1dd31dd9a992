/*
 * Dialog button handler with an empty body, so pressing that button changes no state.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;

class CustomizationActivity$32 implements DialogInterface.OnClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$32(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
