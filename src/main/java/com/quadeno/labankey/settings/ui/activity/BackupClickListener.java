/*
 * Routes a view click to one of four static BackupActivity handlers chosen by kind: 0 runs backup,
 * 1 runs restore, 2 runs sign-in, and any other value runs sign-out.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

public final class BackupClickListener implements View.OnClickListener {
    public final int kind;
    public final BackupActivity activity;

    public BackupClickListener(BackupActivity ctx, int kind) {
        this.kind = kind;
        activity = ctx;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                BackupActivity.onBackupClicked(activity);
                break;
            case 1:
                BackupActivity.onRestoreClicked(activity);
                break;
            case 2:
                BackupActivity.onSignInClicked(activity);
                break;
            // Any unlisted kind, negative values included, lands here and signs out.
            default:
                BackupActivity.onSignedOut(activity);
                break;
        }
    }
}
