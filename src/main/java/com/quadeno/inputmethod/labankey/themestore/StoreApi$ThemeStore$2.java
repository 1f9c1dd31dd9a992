/*
 * Runnable that reports a like or unlike of one theme to the server, sending the common signed
 * parameters, the id and liked as the text "true" or "false". The reply is ignored; exceptions are
 * logged to Crashlytics and go no further.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;

import java.util.HashMap;

final class StoreApi$ThemeStore$2 implements Runnable {
    final Context context;
    final String themeId;
    final boolean liked;

    StoreApi$ThemeStore$2(Context context, String themeId, boolean liked) {
        this.context = context;
        this.themeId = themeId;
        this.liked = liked;
    }

    @Override
    public final void run() {
        try {
            HashMap<String, String> params = StoreApi$ThemeStore.buildCommonParams(context);
            params.put("id", themeId);
            params.put("like", String.valueOf(liked));
            HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.LIKE_THEME_URL, params);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
