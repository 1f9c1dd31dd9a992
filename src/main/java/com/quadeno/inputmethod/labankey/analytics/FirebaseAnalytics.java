/*
 * Wraps Firebase Analytics event logging so that each call sends one event whose bundle carries
 * the given text under the key "content".
 */
package com.quadeno.inputmethod.labankey.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {

    public interface Action {
    }

    public static void logEvent(Context context, String tag, String action) {
        // Any exception or error while building or sending the event is caught and dropped, so
        // callers never see a failure.
        try {
            Bundle params = new Bundle();
            params.putString("content", action);

            com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(tag, params);
        } catch (Throwable t) {
            // do nothing
        }
    }

    /** The name the cloud-backup code uses for logEvent. */
    public static void logEventWithContent(Context context, String tag, String content) {
        logEvent(context, tag, content);
    }
}
