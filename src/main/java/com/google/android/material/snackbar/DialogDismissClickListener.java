package com.google.android.material.snackbar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quadeno.labankey.AuthenUtils;

/**
 * The app's own click listeners the compiler moved here, by kind:
 * 2 the cancel button of the permission explanation dialog closes it (PermissionUtil);
 * 4 the claim button of an achievement dialog, shown to a user who is not signed in, closes it
 *   and starts the sign-in, after which the reward can be claimed (AchievementUtils).
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    static final int REQUEST_LOGIN = 101;

    private final int kind;
    private final Dialog dialog;
    private final Activity activity;

    public DialogDismissClickListener(int kind, Dialog dialog, Activity activity) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (kind == 4) {
            AuthenUtils.startAuth(activity, REQUEST_LOGIN);
        }
    }
}
