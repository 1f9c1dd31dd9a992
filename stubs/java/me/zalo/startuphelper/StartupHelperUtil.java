/* Stand-in for the Zalo startup helper (a private library no registry serves): it runs partner
 * "startup" campaigns (push messages or intents that open an app). There is no campaign server:
 * no message or intent is a campaign, the life-cycle calls only log, and the push token is kept. */
package me.zalo.startuphelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public final class StartupHelperUtil {
    private static final String TAG = "StartupHelper";

    private StartupHelperUtil() {
    }

    /** The app started (keyboard app). */
    public static void a(Context context) {
        Log.d(TAG, "app start");
    }

    /** The app stops (keyboard app). */
    public static void b(Context context) {
        Log.d(TAG, "app stop");
    }

    /** The app started (settings app). */
    public static void i(Context context) {
        Log.d(TAG, "app start");
    }

    /** The app stops (settings app). */
    public static void j(Context context) {
        Log.d(TAG, "app stop");
    }

    /** The launcher screen was opened. */
    public static void k(Context context) {
        Log.d(TAG, "launcher opened");
    }

    /** Whether the intent that opened the activity comes from a startup campaign. */
    public static boolean b(Activity activity, Intent intent) {
        return false;
    }

    /** Handles the campaign intent that opened the activity. */
    public static void a(Activity activity, Intent intent) {
        Log.d(TAG, "campaign intent " + intent);
    }

    /** Whether a push message is a startup campaign. */
    public static boolean h(Context context, Map<String, String> data) {
        return false;
    }

    /** The intent a campaign message opens; none without campaigns. */
    public static Intent e(Context context, Map<String, String> data) {
        return null;
    }

    /** Keeps the new push token. */
    public static void l(Context context, String token) {
        context.getSharedPreferences("startup_helper", Context.MODE_PRIVATE).edit().putString("push_token", token).apply();
    }

    /** A query of the helper's content provider (from the campaign app). */
    public static void handleQuery(Context context, Uri uri) {
        Log.d(TAG, "query " + uri);
    }
}
