/* Stand-in, written for the build, for ZaloWebLoginBaseFragmentListener of the Zalo SDK (com.ralravel.zalo:
 * sign-in, device tracking): the project holds only part of this library's sources and no registry here
 * serves it. */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.Activity;

import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;

/**
 * The screen that hosts the sign-up fragments: it shows their title, back button, loading state
 * and confirm dialogs.
 */
public interface ZaloWebLoginBaseFragmentListener {
    void setTitle(String title);

    void showBackButton();

    void showLoading();

    void hideLoading();

    void showConfirmDialog(Activity activity, WebLoginActivity.OnDialogClickListener listener, String title, String message,
                           String okText, String cancelText, String tag);
}
