package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.labankey.AuthenUtils;

/**
 * The "sign in" button of the detail card's dialogs: starts the sign-in (request code 101, which
 * ThemeDetailFragment.onActivityResult answers by rebinding the card).
 */
public final class HolderDialogListener implements DialogInterface.OnClickListener {
    public final ThemeDetailFragment$DetailThemeHolder holder;
    public final int type;

    public HolderDialogListener(ThemeDetailFragment$DetailThemeHolder holder, int type) {
        this.holder = holder;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AuthenUtils.startLogin(holder.fragment.activity, 101);
    }
}
