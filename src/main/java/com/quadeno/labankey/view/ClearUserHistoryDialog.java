package com.quadeno.labankey.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;
import com.quadeno.customviews.CustomDialogPreference;

/**
 * "Clear learned words": after confirmation the user-history dictionary the keyboard shares is made anew, empty
 * (ExpandableBinaryDictionary.reload: its file is deleted and an empty one takes its place, in memory too),
 * pref_clear_user_history asks the cloud backup to delete its copy on its next run, and the
 * running keyboard is told (broadcast CLEAR_USER_HISTORY) to drop what it has not saved yet.
 */
public class ClearUserHistoryDialog extends CustomDialogPreference {
    public static final String ACTION_CLEAR_USER_HISTORY = "CLEAR_USER_HISTORY";

    public ClearUserHistoryDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        Context context = getContext();
        UserHistoryDictionary.getInstance(context.getApplicationContext()).reload();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_clear_user_history", true).apply();
        Intent intent = new Intent(ACTION_CLEAR_USER_HISTORY);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Registered by the keyboard: the learned words not yet written are dropped. */
    public static class ResetUserHistoryBufferReceiver extends BroadcastReceiver {
        private final LatinIME ime;

        public ResetUserHistoryBufferReceiver(LatinIME ime) {
            this.ime = ime;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLEAR_USER_HISTORY.equals(intent.getAction())) {
                ime.clearComposedHistory();
            }
        }
    }
}
