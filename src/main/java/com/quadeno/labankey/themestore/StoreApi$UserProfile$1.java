/*
 * Requests a user's profile for the given email through StoreApi$UserProfile.requestUserProfile
 * and returns the JSONObject as the task result.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.labankey.report.Crashlytics;

import java.io.IOException;

import org.json.JSONObject;

final class StoreApi$UserProfile$1 extends StoreApi$CallBackAsyncTask {
    StoreApi$UserProfile$1(Context context, String email) {
        super();

        this.context = context;
        this.email = email;
    }

    @Override
    protected final Object doInBackground(Object[] voids) {
        return this.fetchUserProfileInBackground();
    }

    private final JSONObject fetchUserProfileInBackground() {
        try {
            return StoreApi$UserProfile.requestUserProfile(this.context, this.email);
        } catch (Exception e) {
            this.setException(e);
            if (e instanceof IOException) {
                Crashlytics.logException(e);
            }

            return null;
        }
    }

    final Context context;
    final String email;
}
