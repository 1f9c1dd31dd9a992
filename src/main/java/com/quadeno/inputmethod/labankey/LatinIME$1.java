package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

/**
 * Receiver for system broadcasts: connectivity changes refresh the voice key (it needs the network), and ringer mode
 * changes go to the feedback manager, configuration changes to the suggestion strip.
 */
class LatinIME$1 extends BroadcastReceiver {
    final /* synthetic */ LatinIME ime;

    LatinIME$1(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Fails fast with a NullPointerException if the subtype switcher is not yet set,
            // before the language key is refreshed.
            this.ime.subtypeSwitcher.getClass();
            KeyboardSwitcher.getInstance().updateVoiceKey();
        } else if (action.equals("android.media.RINGER_MODE_CHANGED")) {
            // The ringer change is forwarded only once the feedback manager exists.
            if (this.ime.feedbackManager != null) {
                this.ime.feedbackManager.onRingerModeChanged();
            }
        } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action) && this.ime.suggestionStripView != null) {
            // Only configuration changes are handled, and only once the strip exists.
            this.ime.suggestionStripView.onPreferencesChanged(
                    PreferenceManager.getDefaultSharedPreferences(this.ime), this.ime.getResources());
        }
    }
}
