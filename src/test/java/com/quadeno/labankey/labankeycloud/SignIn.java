package com.quadeno.labankey.labankeycloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Test helper of the backup tests: signs a Google account in through DriveAuthActivity, as the app's sign-in buttons
 * do; puts the device on Wi-Fi; writes the user-history dictionary that a backup uploads.
 */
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

    /** The device is on Wi-Fi, as the backup jobs require. */
    public static void connectWifi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Writes the user-history dictionary folder dict with its body file holding entries; returns the body file. */
    public static File writeUserHistory(File dict, String entries) throws IOException {
        dict.mkdirs();
        File body = new File(dict, dict.getName() + ".body");
        try (FileOutputStream out = new FileOutputStream(body)) {
            out.write(entries.getBytes(StandardCharsets.UTF_8));
        }
        return body;
    }
}
