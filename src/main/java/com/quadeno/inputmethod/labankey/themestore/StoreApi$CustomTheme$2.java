/*
 * Background task that deletes a shared theme through StoreApi$CustomTheme.deleteSharedTheme;
 * every exception, including checked ones let through by its SneakyThrows, is passed to setError
 * without logging, and success reports onResponse(null).
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;

final class StoreApi$CustomTheme$2 extends StoreApi$CallBackAsyncTask<Void, Void, Void> {
    final Context context;
    final SharedThemeInfo sharedTheme;

    StoreApi$CustomTheme$2(Context context, SharedThemeInfo sharedTheme) {
        this.context = context;
        this.sharedTheme = sharedTheme;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        try {
            StoreApi$CustomTheme.deleteSharedTheme(this.context, this.sharedTheme);
        } catch (Exception e) {
            setError(e);
        }
        return null;
    }
}
