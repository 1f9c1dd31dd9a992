/*
 * Lists the user's shortcut pairs and opens ShortcutAddWordActivity to add or edit one. The
 * activity registers itself as a ShortcutManager listener in onCreate and unregisters in
 * onDestroy. A change notification only sets needsRefresh; the list is reloaded and a new
 * ShortcutAdapter is installed on the next onResume. Tapping a row opens the editor in edit mode
 * with that row's pair, addNewWord opens it in insert mode with no pair, and the locale from the
 * launching intent is passed on to the editor.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.ShortcutManager$ShortcutChangedListener;

import java.util.ArrayList;

public class ShortcutManagerActivity extends TransitionActivity implements ShortcutManager$ShortcutChangedListener, AdapterView.OnItemClickListener {

    /**
     * Starts true so the first onResume loads the list.
     */
    private boolean needsRefresh = true;
    private String locale;
    /**
     * Filled from ShortcutManager.getShortcuts and handed to the adapter, so list positions match
     * row positions; its elements are cast to ShortcutDefinition on click.
     */
    private ArrayList shortcutList;
    private ListView listView;
    private ShortcutManager shortcutManager;

    public static void addNewWord(ShortcutManagerActivity activity) {
        activity.openAddWord(null, null);
    }

    @Override
    public void onShortcutsChanged() {
        // Only flags the change; the reload waits for onResume, so edits made in the editor show
        // up when the user returns here.
        needsRefresh = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsValues.updateLocale(this);
        setContentView(R.layout.shortcut_list_activity);
        setTitle(R.string.user_shortcut);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.laban_back_icon));
            setSupportActionBar(toolbar);
        }

        Intent intent = getIntent();
        // Stays null when there is no intent or no extra; the settings fragment passes an empty
        // string.
        locale = intent == null ? null : intent.getStringExtra("locale");
        TextView emptyView = (TextView)findViewById(android.R.id.empty);
        emptyView.setText(R.string.shortcut_empty_text);
        shortcutManager = ShortcutManager.getInstance();
        listView = (ListView)findViewById(android.R.id.list);
        listView.setFastScrollEnabled(false);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        shortcutManager.addListener(ShortcutManagerActivity.this);
        findViewById(R.id.fab_add_word_btn).setOnClickListener(new DispatchClickListener(this, 2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(shortcutManager != null) {
            shortcutManager.removeListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String word = ((ShortcutDefinition)shortcutList.get(position)).word;
        String shortcut = ((ShortcutDefinition)shortcutList.get(position)).shortcut;
        // Rows without a word are ignored.
        if(word != null) {
            this.openAddWord(word, shortcut);
        }

    }

    private void openAddWord(String word, final String shortcut) {
        Bundle args = new Bundle();
        // Mode 1 (insert) when there is no word and 0 (edit) otherwise, matching the mode
        // ShortcutAddWordContents checks.
        args.putInt("mode", word == null?1:0);
        args.putString("word", word);
        args.putString("shortcut", shortcut);
        args.putString("locale", locale);
        Intent intent = new Intent(ShortcutManagerActivity.this, ShortcutAddWordActivity.class);
        // Set only when both are null, which is the addNewWord path.
        if(word == null && shortcut == null) {
            intent.putExtra("CompatUserDictionaryAddWordActivity.addNew", true);
        }

        intent.putExtra("args", args);
        this.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the reload so that a notification arriving afterwards triggers the next
        // one.
        if(needsRefresh) {
            needsRefresh = false;
            shortcutList = ShortcutManager.getShortcuts(this);
            listView.setAdapter(new ShortcutAdapter(ShortcutManagerActivity.this,shortcutList));
        }

    }
}
