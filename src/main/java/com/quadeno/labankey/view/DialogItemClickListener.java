package com.quadeno.labankey.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Shared item click listener. Mode 0 forwards to CustomBottomSheetDialog and any other mode to
 * CustomDialog; the dialog must be of that type.
 */
public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Dialog dialog;

    public DialogItemClickListener(Dialog bottomSheetDialog, int i) {
        this.mode = i;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        int i2 = this.mode;
        Dialog dialog = this.dialog;
        switch (i2) {
            case 0:
                CustomBottomSheetDialog.onItemSelected((CustomBottomSheetDialog) dialog, i);
                return;
            default:
                CustomDialog.onItemSelected((CustomDialog) dialog, i);
                return;
        }
    }
}
