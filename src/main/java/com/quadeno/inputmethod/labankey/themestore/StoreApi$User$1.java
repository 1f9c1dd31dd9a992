/*
 * Background task that renames the user through StoreApi$User.updateUserName. IOException and
 * JSONException become the listener's error, and IOExceptions, including the one raised for a
 * server error code, are also logged to Crashlytics.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import org.json.JSONException;

final class StoreApi$User$1 extends StoreApi$CallBackAsyncTask<Void, Void, String> {
    final Context context;
    final String name;

    StoreApi$User$1(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    protected final String doInBackground(Void... voids) {
        try {
            return StoreApi$User.updateUserName(this.context, this.name);
        } catch (IOException | JSONException e) {
            setError(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }
            return null;
        }
    }
}
