/*
 * Listens for the platform broadcast sent when a suggestion is picked from a SuggestionSpan, and
 * logs the text before and after the pick only when debug logging is enabled.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class SuggestionSpanPickedNotificationReceiver extends BroadcastReceiver {
    private static final boolean debugEnabled = LatinImeLogger.DEBUG;
    private static final String TAG;

    static {
        TAG = SuggestionSpanPickedNotificationReceiver.class.getSimpleName();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and with debug off nothing happens at all.
        if(android.text.style.SuggestionSpan.ACTION_SUGGESTION_PICKED.equals(intent.getAction()) && debugEnabled) {
            String before = intent.getStringExtra("before");
            String after = intent.getStringExtra("after");
            Log.d(TAG, "Received notification picked: " + before + "," + after);
        }

    }
}
