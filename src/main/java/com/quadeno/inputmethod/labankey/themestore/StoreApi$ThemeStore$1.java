/*
 * Runnable that posts a view-count increase for one theme, sending the common signed parameters
 * plus id. The reply is ignored and any exception is only logged to Crashlytics, so callers never
 * learn of failures.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;

import java.util.HashMap;

final class StoreApi$ThemeStore$1 implements Runnable {
    final Context context;
    final String themeId;

    StoreApi$ThemeStore$1(Context context, String themeId) {
        this.context = context;
        this.themeId = themeId;
    }

    @Override
    public final void run() {
        try {
            HashMap<String, String> params = StoreApi$ThemeStore.buildCommonParams(context);
            params.put("id", themeId);
            HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.INCREASE_VIEW_URL, params);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
