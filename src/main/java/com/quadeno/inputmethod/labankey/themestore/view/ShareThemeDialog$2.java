/*
 * Callback for the username update request. On success it stores the returned name and continues
 * into submitTheme; on error it shows the exception in the dialog's error text.
 */
package com.quadeno.inputmethod.labankey.themestore.view;

import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;

class ShareThemeDialog$2 implements ResponseListener {
    final ShareThemeDialog dialog;

    ShareThemeDialog$2(ShareThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Object result) {
        final String name = (String) result;

        // The name is stored before submitTheme runs because submitTheme copies userInfo's name
        // into the record's sharingUser.
        UserInfo.getInstance(dialog.context).setUserName(name);
        dialog.submitTheme();
    }

    @Override
    public final void onError(Exception e) {
        dialog.showError(e);
    }
}
