/*
 * Lets the user fill a ten-slot emoji strip by picking from an emoji palette shown below it. The
 * slot views and emojiList share indices. onStart loads the saved emojis into the views and
 * selects the first empty slot, and palette input then goes through EmojiBarActionListener into
 * the selected slot. onPause writes emojiList and the recent-emoji list back to shared
 * preferences. Each entry is either an Integer code, where 0 marks an empty slot, or a string.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.android.inputmethod.keyboard.EmojiPalettesView;
import com.android.inputmethod.keyboard.EmojiStripView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.util.ArrayList;

public class EmojiBarSettingActivity  extends AppCompatActivity {
    TextView selectedView;
    /**
     * Holds one entry per slot, aligned with emojiViews by index, and is replaced on every
     * onStart.
     */
    ArrayList<Object> emojiList = new ArrayList<>();
    ArrayList<TextView> emojiViews = new ArrayList<>();
    RecentEmojiSupporter recentEmojiSupporter = RecentEmojiSupporter.getEmojiSupporter();

    /**
     * Clears the selected state of the previous slot and selects the given one; the argument must
     * not be null.
     */
    void setSelectedView(TextView textView) {
        if (this.selectedView != null)
            this.selectedView.setSelected(false);
        this.selectedView = textView;
        this.selectedView.setSelected(true);
    }

    public static void onEmojiClicked(EmojiBarSettingActivity activity, View view) {
        if (view != activity.selectedView) {
            activity.setSelectedView((TextView) view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.emoji_bar_setting);
        setContentView(R.layout.activity_setting_base);

        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
            setSupportActionBar(toolbar);
        }

        DispatchClickListener dispatchClickListener = new DispatchClickListener(this, 1);
        // The array order fixes the slot indices: emoji_1 is index 0 and emoji_0 is the last,
        // index 9.
        int[] emojiRes = {R.id.emoji_1, R.id.emoji_2, R.id.emoji_3, R.id.emoji_4, R.id.emoji_5, R.id.emoji_6, R.id.emoji_7, R.id.emoji_8, R.id.emoji_9, R.id.emoji_0};
        for (int id_: emojiRes) {
            TextView emojiView = findViewById(id_);
            emojiView.setOnClickListener(dispatchClickListener);
            emojiViews.add(emojiView);
        }

        // Inflating through this wrapper gives the palette InputViewFullscreenTheme instead of
        // this activity's theme.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this, R.style.InputViewFullscreenTheme));
        ViewGroup rootContainer = findViewById(R.id.keyboard_container);
        inflater.inflate(R.layout.emoji_quick_key, rootContainer);

        EmojiPalettesView emojiPalettesView = findViewById(R.id.emoji_palettes_view);
        emojiPalettesView.enableFullWidth();
        emojiPalettesView.setKeyboardActionListener(new EmojiBarActionListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Saving on pause and reloading in onStart keep the stored order and contents in step with
        // what the screen showed.
        prefs.edit().putString("subkey_row_emojies", StringUtils.toJson(emojiList)).apply();
        recentEmojiSupporter.save(prefs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        emojiList = EmojiStripView.loadEmojis(this);
        // The loop is bounded by both sizes, so extra saved entries are ignored and slots without
        // an entry keep their current text.
        for (int i = 0; i < emojiList.size() && i < this.emojiViews.size(); ++i) {
            String text;
            Object entry = emojiList.get(i);
            if (entry instanceof Integer) {
                Integer emojiCode = (Integer) entry;
                // An Integer 0 marks an empty slot and leaves the view's text unchanged; other
                // codes are converted with StringUtils.newSingleCodePointString.
                if (emojiCode == 0)
                    continue;
                else
                    text = StringUtils.newSingleCodePointString(emojiCode);
            } else if (entry instanceof String) {
                text = (String)entry;
            } else {
                throw new IllegalArgumentException();
            }
            emojiViews.get(i).setText(text);
        }
        // Selects the last slot first, then moves the selection to the first slot with empty text.
        // For example, with slots 0 to 3 filled and slot 4 empty, index 4 is selected; with all
        // ten filled, index 9 stays selected.
        setSelectedView(emojiViews.get(emojiViews.size() - 1));
        for (int i = 0; i < emojiViews.size(); ++i) {
            if (TextUtils.isEmpty(emojiViews.get(i).getText())) {
                setSelectedView(emojiViews.get(i));
                break;
            }
        }
        if (selectedView == null)
            setSelectedView(emojiViews.get(0));
    }
}
