/*
 * Dispatches a dialog button press by kind and ignores which button fired: 0 dismisses a
 * CustomDialog, 1 starts a sync on a BackupActivity, and any other kind cancels binding in
 * SuggestionDictionaryDownloadActivity.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

import com.quadeno.labankey.view.CustomDialog;

public final class DispatchDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The target type must agree with kind, because onClick casts it without checking.
     */
    public DispatchDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                ((CustomDialog) target).dismiss();
                break;
            case 1:
                BackupActivity.onSyncClicked((BackupActivity)target);
                break;
            default:
                SuggestionDictionaryDownloadActivity.cancelBinding((SuggestionDictionaryDownloadActivity)target);
                break;
        }
    }
}
