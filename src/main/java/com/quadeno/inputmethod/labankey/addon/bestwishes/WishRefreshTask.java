/*
 * Fetches wishes off the main thread and reloads the dialog only when API.fetchWishes returns
 * true. An IOException is logged instead.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.os.AsyncTask;

import com.quadeno.labankey.report.Crashlytics;

import java.io.IOException;

@SuppressWarnings("WeakerAccess")
class WishRefreshTask extends AsyncTask<Void,Void,Void> {
    /**
     * Must be assigned before execute(), because doInBackground dereferences it directly.
     */
    WishDialogView wishView;
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (API.fetchWishes(wishView.getContext(), wishView.prefs)) {
                wishView.loadWishes();
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return null;
    }
}
