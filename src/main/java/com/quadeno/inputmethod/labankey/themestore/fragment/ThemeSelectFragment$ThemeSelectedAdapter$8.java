/*
 * Link-copy response listener: onSuccess first lets the base class dismiss the progress dialog,
 * then puts the returned URL on the clipboard as plain text, using it as both label and content.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

class ThemeSelectFragment$ThemeSelectedAdapter$8 extends ThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter6;

    ThemeSelectFragment$ThemeSelectedAdapter$8(ThemeSelectFragment$ThemeSelectedAdapter adapter) {
        // The byte argument only selects the package-visible base constructor, which shows the
        // progress dialog.
        super(adapter, (byte) 0);
        this.adapter6 = adapter;
    }

    @Override
    public final void onSuccess(String url) {
        super.onSuccess(url);
        // Copy the link to the clipboard
        ((ClipboardManager) this.adapter6.fragment.activity.getSystemService(Context
                .CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(url, url));
        // The confirmation toast appears only for a non-null URL.
        if (url != null)
            Toast.makeText(this.adapter6.fragment.activity, 2131820751, Toast.LENGTH_SHORT).show();
    }
}
