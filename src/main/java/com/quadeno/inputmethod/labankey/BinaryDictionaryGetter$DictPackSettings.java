/*
 * Opens the "LatinImeDictPrefs" shared preferences in private, multi-process mode and keeps them
 * in mPrefs.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;

final class BinaryDictionaryGetter$DictPackSettings {
    final SharedPreferences mPrefs;

    public BinaryDictionaryGetter$DictPackSettings(final Context context) {
        mPrefs = context.getSharedPreferences(
                "LatinImeDictPrefs", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
