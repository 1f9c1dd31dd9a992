package android.support.v4.media;

import android.content.SharedPreferences;

/**
 * The app's own helper the compiler moved here (LatinIME's sub row): stores an int preference.
 */
public final class IntPreferenceWriter {
    private IntPreferenceWriter() {
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
