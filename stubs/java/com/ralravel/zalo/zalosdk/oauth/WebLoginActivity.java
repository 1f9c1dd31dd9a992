/* Stand-in, written for the build, for WebLoginActivity of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Web sign-in screen of the SDK. The sign-in server is not part of this project: the screen
 * reports "no network" (-1112) to the pending login and closes.
 */
public class WebLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ZaloOAuth.Instance != null) {
            ZaloOAuth.Instance.notifyLoginResult(ZaloOAuthResultCode.errorNetwork, 0L, "", "");
        }
        finish();
    }

    /** Buttons of the SDK's confirm dialogs. */
    public interface OnDialogClickListener {
        void onClickOk();

        void onCancel();
    }
}
