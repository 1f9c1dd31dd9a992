/*
 * Item click listener shared by two dialog types: the clicked position goes to the selection
 * handler of whichever dialog the mode names.
 */
package com.quadeno.labankey.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Dialog dialog;

    public DialogItemClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        // Mode 0 requires a CustomBottomSheetDialog; any other mode requires a CustomDialog, or
        // the cast throws ClassCastException.
        switch (mode) {
            case 0:
                CustomBottomSheetDialog.onItemSelected((CustomBottomSheetDialog) dialog, position);
                return;
            default:
                CustomDialog.onItemSelected((CustomDialog) dialog, position);
                return;
        }
    }
}
