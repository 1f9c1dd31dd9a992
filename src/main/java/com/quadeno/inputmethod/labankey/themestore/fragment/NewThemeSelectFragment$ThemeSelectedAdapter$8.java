/*
 * Response listener that first dismisses the progress dialog through the base onSuccess. It then
 * puts the returned string on the clipboard as plain text, using the string as the label too, and
 * shows a short confirmation toast when the string is not null. Errors are handled entirely by the
 * inherited final onError.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

class NewThemeSelectFragment$ThemeSelectedAdapter$8 extends NewThemeSelectFragment$ThemeSelectedAdapter$ProgressResponseListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;

    NewThemeSelectFragment$ThemeSelectedAdapter$8(NewThemeSelectFragment$ThemeSelectedAdapter adapter) {
        super(adapter, (byte)0);
        this$1 = adapter;
    }

    @Override
    public final void onSuccess(String result) {
        super.onSuccess(result);
        ((ClipboardManager)this$1.fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(result, result));
        if (result != null)
            Toast.makeText(this$1.fragment.activity, 2131820751, Toast.LENGTH_SHORT).show();
    }
}
