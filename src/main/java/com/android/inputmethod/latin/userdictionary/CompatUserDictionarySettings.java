package com.android.inputmethod.latin.userdictionary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens the platform's personal dictionary screen, where the user's words are kept, and closes
 * itself.
 */
public class CompatUserDictionarySettings extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(Settings.ACTION_USER_DICTIONARY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No personal dictionary screen on this device: nothing to show.
        }
        finish();
    }
}
