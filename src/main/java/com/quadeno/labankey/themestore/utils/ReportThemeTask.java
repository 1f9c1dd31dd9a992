package com.quadeno.labankey.themestore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends one "report this theme" to the store (URL_REPORT_THEME). Runs the request on the thread
 * that runs it, so callers start it on a worker thread. The answer is only logged: the screen shows
 * its confirmation whatever the store says.
 */
public final class ReportThemeTask implements Runnable {
    private final Context context;
    /** Position of the reason the user picked in the report sheet. */
    private final int reason;
    /** Kind of content reported: 1 a store theme, 2 a shared (user) theme. */
    private final int type;
    private final String themeId;

    public ReportThemeTask(Context context, int reason, int type, String themeId) {
        this.context = context.getApplicationContext();
        this.reason = reason;
        this.type = type;
        this.themeId = themeId;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(themeId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("theme_id", themeId);
        params.put("reason", String.valueOf(reason));
        params.put("type", String.valueOf(type));
        String response = StoreApi$ThemeStore.requestWithParams(context, StoreApi$ThemeStore.URL_REPORT_THEME, params);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            if (!StoreApi$ThemeStore.isSuccess(new JSONObject(response))) {
                Log.w("ReportThemeTask", "report refused: " + response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
