/*
 * Shares a customized theme by passing the stored context, customization info, tag and name to
 * StoreApi$CustomTheme.shareTheme in the task's background step. The result is always null, so
 * success and failure differ only by whether an exception was recorded.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;

import java.io.IOException;

final class StoreApi$CustomTheme$1 extends StoreApi$CallBackAsyncTask {
    StoreApi$CustomTheme$1(Context context, SharedCustomizationInfo info, String tag, String name) {
        super();

        this.context = context;
        this.info = info;
        this.tag = tag;
        this.name = name;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.shareInBackground();
    }

    private final Void shareInBackground() {
        try {
            StoreApi$CustomTheme.shareTheme(this.context, this.info, this.tag, this.name);
        } catch (Exception e) {
            this.setException(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }
        }

        return null;
    }

    final Context context;
    final SharedCustomizationInfo info;
    final String tag;
    final String name;
}
