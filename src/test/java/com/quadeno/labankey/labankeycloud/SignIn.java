package com.quadeno.labankey.labankeycloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: signs a Google account in through DriveAuthActivity, as the app's sign-in buttons do. */
public final class SignIn {
    private SignIn() {}

    /** The account picker answers with account; the sign-in stand-in holds a token for it. */
    public static void signIn(String account) throws InterruptedException {
        GoogleAuthUtil.setToken(account, "token-" + account);
        DriveAuthActivity activity = Robolectric.buildActivity(DriveAuthActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        if (!account.equals(CloudConfig.getStringValue(activity, "account_authen", null))) {
            throw new AssertionError("sign-in failed");
        }
    }
}
