/*
 * Accept-button listener for the unshare confirmation dialog. It passes the theme held by the menu
 * listener to the holder's delete method.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

class MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1$1 implements DialogInterface.OnClickListener {
    private MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1 parentListener;

    MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1$1(MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$1 listener) {
        parentListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The holder and theme are read from the parent listener when the button is clicked.
        parentListener.holder.showUninstallDialog(parentListener.info);
    }
}
