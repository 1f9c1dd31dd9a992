/*
 * Flips one language code in or out of the static set KeyboardLanguage.enabledLanguageCodes when
 * its row is clicked. It then writes the whole set to default shared preferences under
 * "enabled_subtypes", passes mode 53 to the owner's listener and asks the holder to redraw its
 * rows.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;

public final class LanguageToggleListener implements View.OnClickListener {

    public final KeyboardLanguage$LanguageViewHolder languageHolder;
    public final RecyclerView.ViewHolder viewHolder;

    public LanguageToggleListener(KeyboardLanguage$LanguageViewHolder languageHolder, RecyclerView.ViewHolder viewHolder) {
        this.languageHolder = languageHolder;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // getAdapterPosition returns -1 while the row has no settled adapter position, such as
        // during a layout change, so this check must run before codes is indexed.
        int position = viewHolder.getAdapterPosition();
        // Vietnamese can't be toggled off
        if (position == -1 || languageHolder.codes[position].equals("vi")) return;
        String languageCode = languageHolder.codes[position];

        if (KeyboardLanguage.enabledLanguageCodes.contains(languageCode)) {
            KeyboardLanguage.enabledLanguageCodes.remove(languageCode);
        } else {
            KeyboardLanguage.enabledLanguageCodes.add(languageCode);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(languageHolder.context);
        // apply writes in the background, so the file may not be updated yet when onClick returns.
        preferences.edit().putStringSet("enabled_subtypes", KeyboardLanguage.enabledLanguageCodes).apply();

        KeyboardLanguage keyboardLanguage = languageHolder.owner;
        AddOnActionListener listener = keyboardLanguage.listener;
        listener.setKeyboardMode(53);

        languageHolder.notifyDataSetChanged();
    }
}
