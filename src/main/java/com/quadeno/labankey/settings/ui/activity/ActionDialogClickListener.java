/*
 * Handles a positive dialog-button press by switching on kind: kind 0 confirms an account action
 * on an AccountFragment, and every other kind opens a store listing for a package name on behalf
 * of an UpdateDialogActivity. The target and extra fields are untyped, so each kind relies on its
 * creator passing the matching types.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quadeno.labankey.view.CustomDialog;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target, extra;

    public ActionDialogClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                AccountFragment.onConfirmClicked((AccountFragment)target, (CustomDialog)extra);
                break;
            default:
                UpdateDialogActivity ctx = (UpdateDialogActivity)target;
                String pkgName = (String)extra;
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    // Tries the store app's market scheme first, with the package name as the id
                    // parameter. If no activity handles it, the ActivityNotFoundException falls
                    // through to the web listing below, and any failure there is dropped.
                    marketIntent.setData(Uri.parse("market://details?id=" + pkgName));
                    ctx.startActivity(marketIntent);
                    return;
                } catch (ActivityNotFoundException ignored) {}
                try {
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                    ctx.startActivity(marketIntent);
                } catch (Exception exc) {
                }
                break;
        }
    }
}
