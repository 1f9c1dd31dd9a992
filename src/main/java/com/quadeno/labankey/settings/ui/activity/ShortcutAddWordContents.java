/*
 * Backs the add/edit shortcut screen by reading a word and its shortcut from two EditText views,
 * cleaning them, and writing the pair through the ShortcutManager singleton. The Bundle
 * constructor fills the fields from the "word", "shortcut" and "mode" arguments, where mode 0
 * means editing an existing pair; with no arguments it falls back to insert mode 1. save() cleans
 * the inputs, removes the old pair in edit mode when something changed, then adds the new pair and
 * records it in savedWord and savedShortcut. The second constructor builds an edit-mode instance
 * whose starting pair is whatever the old instance last saved, so a later save replaces that pair.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ShortcutManager;

/**
 * Holds the word and shortcut inputs of the add/edit shortcut screen.
 */
public class ShortcutAddWordContents {
    private final EditText wordEdit;
    private final EditText shortcutEdit;
    /**
     * Only compared against 0 (edit); every other value behaves as insert.
     */
    private final int mode;
    private final String initialShortcut;
    private final String initialWord;
    /**
     * Holds the last pair handed to addShortcut and stays null if save never added one; the copy
     * constructor reads it.
     */
    private String savedShortcut;
    private String savedWord;
    ShortcutManager shortcutManager;

    ShortcutAddWordContents(View content, Bundle args) {
        shortcutManager = ShortcutManager.getInstance();
        wordEdit = (EditText) content.findViewById(R.id.add_word);
        shortcutEdit = (EditText) content.findViewById(R.id.add_shortcut);

        if (null != args) {
            final String word = args.getString("word");
            if (null != word) {
                wordEdit.setText(word);
                // Puts the cursor after the prefilled word.
                wordEdit.setSelection(wordEdit.getText().length());
            }
            final String shortcut = args.getString("shortcut");
            if (shortcut != null && null != shortcutEdit) {
                shortcutEdit.setText(shortcut);
            }
            // Read straight from the arguments, so these can be null even when mode is 0.
            initialShortcut = args.getString("shortcut");
            mode = args.getInt("mode");
            initialWord = args.getString("word");
        } else {
            // insert mode
            mode = 1;
            initialShortcut = null;
            initialWord = null;
        }
    }

    final void save(Context context) {
        String word = wordEdit.getText().toString();
        // replace line breaks with spaces
        word = TextUtils.isEmpty(word) ? "" : word.replaceAll("\r\n|\r|\n|\rn", " ").trim();
        String shortcut = shortcutEdit.getText().toString();
        if (!TextUtils.isEmpty(shortcut)) {
            try {
                // remove all special characters, keep alphabet and some accent character
                shortcut = shortcut.replaceAll(
                        "[^a-zA-Z0-9àáảãạăắằặẳẵâấầậẩẫôốồộổỗưứừựửữêếềệểễíìịĩỉơớờỡởợòóỏõọèéẻẽẹùúủũụđýỳỹỷỵ]",
                        "");
            } catch (Exception e) {
                // fall back to trimming surrounding whitespace
                shortcut = shortcut.trim();
            }
        }

        // An empty result becomes null so that, in edit mode, a cleared field compares equal to a
        // null initial shortcut.
        if (TextUtils.isEmpty(shortcut)) shortcut = null;

        // mode 0 is edit mode
        if (mode == 0) {
            // In edit mode, do nothing if neither word nor shortcut has changed
            if (TextUtils.equals(word, initialWord) && TextUtils.equals(shortcut, initialShortcut))
                return;

            // In edit mode, delete the old entry before adding the new one
            if (!TextUtils.isEmpty(initialShortcut)) {
                // The old pair is deleted before the add below, so an edited pair takes the place
                // of the original.
                shortcutManager.deleteShortcut(context, initialShortcut, initialWord);
            }
        }

        // Add new shortcut (if both word and shortcut are not null or empty)
        if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(shortcut)) {
            savedWord = word;
            savedShortcut = shortcut;
            shortcutManager.addShortcut(context, shortcut, word);
        }
    }

    /**
     * Does nothing in insert mode or when there was no initial shortcut.
     */
    final void removeShortcut(ShortcutAddWordActivity context) {
        if (mode == 0 && !TextUtils.isEmpty(initialShortcut)) {
            // delete shortcut if is edit mode
            shortcutManager.deleteShortcut(context, initialShortcut, initialWord);
        }
    }

    /*
     * Creates contents for the given view that edit the entry last saved by oldInstance.
     */
    ShortcutAddWordContents(View view, ShortcutAddWordContents oldInstance) {
        wordEdit = (EditText) view.findViewById(R.id.add_word);
        shortcutEdit = (EditText) view.findViewById(R.id.add_shortcut);
        // edit mode
        mode = 0;
        // Both stay null if the old instance never added a pair.
        initialWord = oldInstance.savedWord;
        initialShortcut = oldInstance.savedShortcut;
    }

}
