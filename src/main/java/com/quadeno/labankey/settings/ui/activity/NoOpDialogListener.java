/*
 * Click listener whose handler does nothing, for dialog buttons that need no action.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
