/*
 * Background task that uploads a theme through StoreApi$CustomTheme.shareTheme. Any exception,
 * including the unchecked ones thrown by the response checks, becomes the listener's error, and
 * only IOExceptions are also sent to Crashlytics. The result is always null, so success arrives as
 * onResponse(null).
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;

import java.io.IOException;

final class StoreApi$CustomTheme$1 extends StoreApi$CallBackAsyncTask<Void, Void, Void> {
    final Context context;
    final SharedCustomizationInfo info;
    final String tag;
    final String name;

    StoreApi$CustomTheme$1(Context context, SharedCustomizationInfo info, String tag, String name) {
        this.context = context;
        this.info = info;
        this.tag = tag;
        this.name = name;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        try {
            StoreApi$CustomTheme.shareTheme(this.context, this.info, this.tag, this.name);
        } catch (Exception e) {
            setError(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }
        }
        return null;
    }
}
