/*
 * Records the index of each selected note page in default shared preferences under
 * KeyboardNote.LAST_OPEN.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

class KeyboardNote$1 extends ViewPager.SimpleOnPageChangeListener {
    final KeyboardNote keyboardNote;
    private SharedPreferences prefs;

    KeyboardNote$1(KeyboardNote keyboardNote) {
        this.keyboardNote = keyboardNote;
        // Preferences are fetched once, so the viewPager must exist before this listener is built.
        prefs = PreferenceManager.getDefaultSharedPreferences(keyboardNote.viewPager.getContext());
    }

    @Override
    public void onPageSelected(int position) {
        prefs.edit().putInt("KeyboardNote.LAST_OPEN", position).apply();
    }
}
