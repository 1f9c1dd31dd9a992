/*
 * Deletes a shared theme through StoreApi$CustomTheme.deleteSharedTheme, using the stored context
 * and theme info.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.labankey.themestore.model.SharedThemeInfo;

final class StoreApi$CustomTheme$2 extends StoreApi$CallBackAsyncTask {
    StoreApi$CustomTheme$2(Context context, SharedThemeInfo info) {
        super();

        this.context = context;
        this.info = info;
    }

    @Override
    protected final Object doInBackground(Object[] voids) {
        return this.deleteInBackground();
    }

    private final Void deleteInBackground() {
        try {
            StoreApi$CustomTheme.deleteSharedTheme(this.context, this.info);
        } catch (Exception e) {
            this.setException(e);
        }

        return null;
    }

    final Context context;
    final SharedThemeInfo info;
}
