/*
 * Requests the share link for a customized theme from StoreApi$CustomTheme.getShareLink and hands
 * the string back as the task result.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;

import java.io.IOException;

final class StoreApi$CustomTheme$3 extends StoreApi$CallBackAsyncTask {
    StoreApi$CustomTheme$3(Context context, SharedCustomizationInfo info) {
        super();

        this.context = context;
        this.info = info;
    }

    @Override
    protected final Object doInBackground(Object[] voids) {
        return this.fetchShareLinkInBackground();
    }

    private final String fetchShareLinkInBackground() {
        try {
            return StoreApi$CustomTheme.getShareLink(this.context, this.info);
        } catch (Exception e) {
            this.setException(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }

            return null;
        }
    }

    final Context context;
    final SharedCustomizationInfo info;
}
