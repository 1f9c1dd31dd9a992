/*
 * Updates the user name by calling StoreApi$User.updateUserName with the stored context and name,
 * and returns the string that call yields as the task result.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.labankey.report.Crashlytics;

import java.io.IOException;

final class StoreApi$User$1 extends StoreApi$CallBackAsyncTask {
    StoreApi$User$1(Context context, String name) {
        super();

        this.context = context;
        this.name = name;
    }

    @Override
    protected final Object doInBackground(Object[] voids) {
        return this.updateUserNameInBackground();
    }

    private final String updateUserNameInBackground() {
        try {
            return StoreApi$User.updateUserName(this.context, this.name);
        } catch (Exception e) {
            this.setException(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }

            return null;
        }
    }

    final Context context;
    final String name;
}
