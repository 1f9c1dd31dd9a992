/*
 * Dialog button handler that opens this app's system details settings page.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CustomizationActivity$31 implements DialogInterface.OnClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$31(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URI has the form "package:<this app's package name>", which selects this app's page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.this$0.getPackageName(), null));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        this.this$0.startActivity(intent);
    }
}
