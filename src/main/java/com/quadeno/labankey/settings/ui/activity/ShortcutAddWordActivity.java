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

    private ShortcutAddWordActivity self;
    private ShortcutAddWordContents contents;
    private boolean saved = false;
    private boolean deleted = false;
    private Button saveButton;
    private Button deleteButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Paired with the fade in onStart so leaving the screen uses the same animation. The
        // toolbar's home button also routes through here.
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
        if (contents == null) {
            contents = new ShortcutAddWordContents(rootView, getIntent().getBundleExtra("args"));
        } else {
            contents = new ShortcutAddWordContents(rootView, contents);
        }
        saveButton = (Button) findViewById(R.id.save_shortcut);
        saveButton.setOnClickListener(new ShortcutClickListener(this, 0));
        deleteButton = (Button) findViewById(R.id.delete_shortcut);
        deleteButton.setOnClickListener(new ShortcutClickListener(this, 1));
        wordEditText.setOnFocusChangeListener(new ShortcutFocusChangeListener(this));

        final Intent intent = getIntent();
        if (intent != null) {
            // New entries hide the delete button. Existing ones keep it and relabel save as
            // update.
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

    /**
     * Nothing is written here; setting saved makes onPause persist the contents. The empty-field
     * checks run only when both EditTexts exist, and an empty word or shortcut keeps the screen
     * open.
     */
    public static void saveWord(ShortcutAddWordActivity activity) {
        CounterLogger.logEvent(activity.getApplicationContext(), "as");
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
        activity.saved = true;
        activity.onBackPressed();
    }

    /**
     * The shortcut is removed immediately. Setting deleted stops onPause from saving it back.
     */
    public static void deleteWord(ShortcutAddWordActivity activity) {
        activity.contents.removeShortcut(activity.self);
        activity.deleted = true;
        activity.onBackPressed();
    }

    public static void onWordFocusChanged(ShortcutAddWordActivity activity, boolean hasFocus) {
        if(!hasFocus) {
            String wordValue = activity.wordEditText.getText().toString();
            if (!TextUtils.isEmpty(wordValue)) {
                TextView textView = activity.wordEditText;
                // Keep only letters (including Vietnamese ones) and digits
                String cleanedWord = "";
                if (!TextUtils.isEmpty(wordValue)) {
                    try {
                        // Spaces and punctuation are removed, so "xin chào!" becomes "xinchào".
                        // Only lowercase accented letters are listed, so 'đ' is kept but 'Đ' is
                        // removed.
                        cleanedWord = wordValue.replaceAll("[^a-zA-Z0-9\u00e0\u00e1\u1ea3\u00e3\u1ea1\u0103\u1eaf\u1eb1\u1eb7\u1eb3\u1eb5\u00e2\u1ea5\u1ea7\u1ead\u1ea9\u1eab\u00f4\u1ed1\u1ed3\u1ed9\u1ed5\u1ed7\u01b0\u1ee9\u1eeb\u1ef1\u1eed\u1eef\u00ea\u1ebf\u1ec1\u1ec7\u1ec3\u1ec5\u00ed\u00ec\u1ecb\u0129\u1ec9\u01a1\u1edb\u1edd\u1ee1\u1edf\u1ee3\u00f2\u00f3\u1ecf\u00f5\u1ecd\u00e8\u00e9\u1ebb\u1ebd\u1eb9\u00f9\u00fa\u1ee7\u0169\u1ee5\u0111\u00fd\u1ef3\u1ef9\u1ef7\u1ef5]",
                                "");
                    } catch (Exception e) {
                        // If the regex throws, the trimmed input is used unfiltered.
                        cleanedWord = wordValue.trim();
                    }
                }
                textView.setText(cleanedWord);
            }
        }
    }
}
