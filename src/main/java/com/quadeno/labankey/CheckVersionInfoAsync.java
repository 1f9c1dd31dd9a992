package com.quadeno.labankey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.settings.ui.activity.UpdateDialogActivity;

import org.json.JSONObject;

/**
 * App update prompts. The remote settings (RemoteSettings.getUpdateApp, "update_app") name the
 * newest version: {"version": code, "message_vi": text, "message_en": text}. When it is newer than
 * this build, an update notice (type 6) joins the keyboard's notices until the user dismisses it;
 * opening it shows UpdateDialogActivity, which links to the store. The task itself fetches the
 * message text of a notice whose content is a link (start).
 */
public class CheckVersionInfoAsync extends AsyncTask<Void, Void, String> {
    public static final int CURRENT_VERSION = 24100151;
    static final String PREF_VERSION = "update_notice_version";
    static final String PREF_MESSAGE_VI = "update_notice_message_vi";
    static final String PREF_MESSAGE_EN = "update_notice_message_en";
    static final String PREF_DISMISSED = "update_notice_dismissed_version";

    private final Context context;
    private final String packageName;
    private final String url;
    private final int type;

    CheckVersionInfoAsync(Context context, String packageName, String url, int type) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.url = url;
        this.type = type;
    }

    /** Reads the advertised version from the remote settings and keeps it when newer. */
    public static void checkIfNeeded(Context context, SharedPreferences prefs) {
        String updateApp = RemoteSettings.getInstance(context).getUpdateApp();
        if (TextUtils.isEmpty(updateApp)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(updateApp);
            int version = json.optInt("version", 0);
            if (version > CURRENT_VERSION) {
                prefs.edit().putInt(PREF_VERSION, version)
                        .putString(PREF_MESSAGE_VI, json.optString("message_vi"))
                        .putString(PREF_MESSAGE_EN, json.optString("message_en"))
                        .apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The pending update as a notice of type 6, or null when none is pending or it was dismissed. */
    public static Notice getUpdateNotice(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int version = prefs.getInt(PREF_VERSION, 0);
        if (version <= CURRENT_VERSION || prefs.getInt(PREF_DISMISSED, 0) >= version) {
            return null;
        }
        String vi = prefs.getString(PREF_MESSAGE_VI, "");
        String en = prefs.getString(PREF_MESSAGE_EN, "");
        return new Notice(-version, 6, vi, en, vi, en, System.currentTimeMillis());
    }

    /** The user closed the update notice: it stays away until a newer version is advertised. */
    public static void dismissUpdateNotice(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_DISMISSED, prefs.getInt(PREF_VERSION, 0)).apply();
    }

    /** Shows the update dialog for the package with the message. */
    public static void showUpdateDialog(Context context, String packageName, String message, int type) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showUpdateNotice(Context context, String packageName, String message, int type) {
        showUpdateDialog(context, packageName, message, type);
    }

    /** Fetches the message at url, then shows the update dialog with it. */
    public static void start(Context context, String packageName, String url, int type) {
        new CheckVersionInfoAsync(context, packageName, url, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        try {
            return HttpConnectionUtils.getInstance(context).fetch(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String message) {
        if (!TextUtils.isEmpty(message)) {
            showUpdateDialog(context, packageName, message, type);
        }
    }
}
