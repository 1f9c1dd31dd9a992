/*
 * Background task that resolves a theme's social share link through
 * StoreApi$CustomTheme.getSharedLink, which may upload the theme first. Failures become the
 * listener's error, and IOExceptions, such as the no-connection one, are also logged to
 * Crashlytics.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;

import java.io.IOException;

final class StoreApi$CustomTheme$3 extends StoreApi$CallBackAsyncTask<Void, Void, String> {
    final Context context;
    final SharedCustomizationInfo info;

    StoreApi$CustomTheme$3(Context context, SharedCustomizationInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    protected final String doInBackground(Void... voids) {
        try {
            return StoreApi$CustomTheme.getSharedLink(this.context, this.info);
        } catch (Exception e) {
            setError(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }
            return null;
        }
    }
}
