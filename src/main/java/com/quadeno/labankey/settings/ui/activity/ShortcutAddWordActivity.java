/*
 * Edits one text shortcut, a word and its shortcut, whose data ShortcutAddWordContents builds from
 * the launching intent's args bundle. The save button validates both fields, marks the screen
 * saved and goes back, and the write itself happens in onPause through contents.save. The delete
 * button removes the shortcut at once and marks it deleted so onPause skips saving. The word field
 * is cleaned whenever it loses focus.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

public class ShortcutAddWordActivity extends TransitionActivity {
    private EditText wordEditText;
    private EditText shortcutEditText;

    /**
     * Holds this same activity; deleteWord passes it to removeShortcut.
     */
    private ShortcutAddWordActivity self;
    private ShortcutAddWordContents contents;
    /**
     * Checked together with deleted in onPause: the contents are persisted only when saved is true
     * and deleted is false.
     */
    private boolean saved = false;
    private boolean deleted = false;
    private Button saveButton;
    private Button deleteButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fade replaces the default transition when leaving, matching the one in onStart.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        self = this;
        setContentView(R.layout.shortcut_add_item_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (null != toolbar) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            setSupportActionBar(toolbar);
        }

        wordEditText = (EditText) findViewById(R.id.add_word);
        shortcutEditText = (EditText) findViewById(R.id.add_shortcut);
        setTitle(R.string.action_add);
        deleted = false;
        View rootView = findViewById(R.id.shortcut_add_word_root);
        // When contents is still empty it is built from the args bundle. Otherwise a new one is
        // built around the current root view from the existing contents.
        if (contents == null) {
            contents = new ShortcutAddWordContents(rootView, getIntent().getBundleExtra("args"));
        } else {
            contents = new ShortcutAddWordContents(rootView, contents);
        }
        saveButton = (Button) findViewById(R.id.save_shortcut);
        // The code passed in, 0 for save and 1 for delete, is the only difference between the two
        // listeners.
        saveButton.setOnClickListener(new ShortcutClickListener(this, 0));
        deleteButton = (Button) findViewById(R.id.delete_shortcut);
        deleteButton.setOnClickListener(new ShortcutClickListener(this, 1));
        wordEditText.setOnFocusChangeListener(new ShortcutFocusChangeListener(this));

        final Intent intent = getIntent();
        if (intent != null) {
            // A new entry hides the delete button. An existing one keeps it and relabels save as
            // update, and with no such extra the default false treats the screen as an edit.
            if (intent.getBooleanExtra("CompatUserDictionaryAddWordActivity.addNew", false) == true) {
                deleteButton.setVisibility(View.GONE);
            } else {
                saveButton.setText(getResources().getString(R.string.update_shortcut));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the value that onResume sets, before the contents are saved.
        LabanKeyApp.clearCurrentLanguage();
        // Persist the shortcut only when it was saved and not deleted
        if (deleted == false && saved) {
            contents.save(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LabanKeyApp.setCurrentLanguage("ShortcutAddWordActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void saveWord(ShortcutAddWordActivity activity) {
        CounterLogger.logEvent(activity.getApplicationContext(), "as");
        // The checks run only when both fields exist, and the word is checked before the shortcut.
        // Either empty field shows a toast and returns without setting saved, so nothing is
        // persisted. Example: word "hello" with an empty shortcut reports the empty shortcut and
        // stays open.
        if (activity.wordEditText != null && activity.shortcutEditText != null) {
            String word = activity.wordEditText.getText().toString();
            String shortcut = activity.shortcutEditText.getText().toString();
            if (TextUtils.isEmpty(word) == true) {
                Toast.makeText(activity, activity.getResources().getString(R.string.empty_user_dict_word), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shortcut) == true) {
                Toast.makeText(activity, activity.getResources().getString(R.string.empty_user_dict_shortcut), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Going back leads to onPause, which is where the contents are actually saved.
        activity.saved = true;
        activity.onBackPressed();
    }

    public static void deleteWord(ShortcutAddWordActivity activity) {
        activity.contents.removeShortcut(activity.self);
        // Set after removal so the onPause that follows onBackPressed does not save the entry
        // again.
        activity.deleted = true;
        activity.onBackPressed();
    }

    public static void onWordFocusChanged(ShortcutAddWordActivity activity, boolean hasFocus) {
        // Cleaning runs only when focus is lost and the field holds text.
        if(!hasFocus) {
            String wordValue = activity.wordEditText.getText().toString();
            if (!TextUtils.isEmpty(wordValue)) {
                TextView textView = activity.wordEditText;
                // Keep letters of any case (including Vietnamese ones), marks, digits,
                // punctuation and whitespace
                String cleanedWord = "";
                if (!TextUtils.isEmpty(wordValue)) {
                    // Symbols are dropped, so "hi+😀" becomes "hi": the plus sign and the emoji are
                    // neither letters, marks, digits, punctuation nor whitespace.
                    try {
                        // Spaces and punctuation are kept, so "xin chào!" stays "xin chào!".
                        // Accented letters of both cases are kept, so 'đ' and 'Đ' both stay.
                        cleanedWord = wordValue.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\s]",
                                "");
                    } catch (Exception e) {
                        // If replaceAll throws, the text is only trimmed.
                        cleanedWord = wordValue.trim();
                    }
                }
                // The result is written back even when nothing was removed, and text made only of
                // symbols becomes empty.
                textView.setText(cleanedWord);
            }
        }
    }
}
