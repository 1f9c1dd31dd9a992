/*
 * Base listener for the outcome of a Zalo login, with no-op callbacks that callers override and
 * two ready-made prompts for when the Zalo app must be installed or updated. Both prompts read
 * their texts from ZaloOAuth.Instance.getStrings(), so that instance must be set before either is
 * shown. Choosing the positive button opens the store page for package "com.ralravel.zalo", and the
 * negative button only dismisses.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class OAuthCompleteListener {

    /**
     * Empty by default; subclasses override it to receive the numeric result code and message of a
     * login attempt.
     */
    public void onLoginResult(long errorCode, String errorMsg){
    }

    /**
     * Empty by default; subclasses override it to react once login has finished.
     */
    public void onLoginComplete() {

    }

    /**
     * The context must be able to host an AlertDialog, and the call must run on the UI thread
     * because show() is called directly.
     */
    public void showUpdateZaloDialog(final Context context) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setMessage(ZaloOAuth.Instance.getStrings().getUpdateZaloMessage())
                .setPositiveButton(ZaloOAuth.Instance.getStrings().getUpdateButtonText(), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Utilities.openStore(context, "com.ralravel.zalo");
                            }
                        });
        dialog.setNegativeButton(ZaloOAuth.Instance.getStrings().getCancelButtonText(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so back or an outside tap cannot close it; the user has to pick one of
        // the two buttons.
        dialog.setCancelable(false).show();

    }

    /**
     * Same structure as the update prompt; only the message and positive button text differ.
     */
    public void showInstallZaloDialog(final Context context) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setMessage(ZaloOAuth.Instance.getStrings().getInstallZaloMessage())
                .setPositiveButton(ZaloOAuth.Instance.getStrings().getInstallButtonText(), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Utilities.openStore(context, "com.ralravel.zalo");
                            }
                        });
        dialog.setNegativeButton(ZaloOAuth.Instance.getStrings().getCancelButtonText(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false).show();

    }
}
