package com.quadeno.labankey.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.EmojiPalettesView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.Dictionary;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.note.QuickNoteDialogView;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundManager;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundPlayer;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.android.inputmethod.keyboard.EmojiStripView;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.settings.ui.activity.*;
import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.labankey.view.SettingItemView;
import com.quadeno.labankey.settings.ui.custom.seekbar.SimpleSeekBarPreference;
import com.quadeno.labankey.view.preference.ComplexSeekBarPreference;
import com.quadeno.labankey.view.preference.CustomListPreference;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.SettingsStandIn;
import standin.StandInServer;

/**
 * A3, A15, A17: each settings screen opens as the program opens it; a setting changed through its UI reaches the
 * keyboard's SettingsValues (re-read as the keyboard re-reads it) or has the screen's effect.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        StandInServer.start();
        SettingsStandIn.register();
    }

    // ---- how the program opens the screens ----

    /**
     * MainActivity opened on its settings tab (mode 2, as the keyboard's settings button opens it) and a tap on the row of
     * screen in the settings hub (SettingsFragment) after a layout pass; returns the screen started from that row's intent.
     */
    private <T extends Activity> T openFromSettings(Class<T> screen) {
        MainActivity host = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_OPEN_MODE, MainActivity.OPEN_MODE_SETTINGS)).setup().get();
        idle();
        View root = host.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        SettingsFragment fragment = ReflectionHelpers.getField(host, "settingsFragment");
        for (String field : new String[] {"accountSettingView", "typingSettingsView", "textToolsView",
                "languageSettingsView", "inputSettingsView", "supportSettingsView"}) {
            SettingItemView group = ReflectionHelpers.getField(fragment, field);
            List<?> items = ReflectionHelpers.getField(group, "items");
            for (Object o : items) {
                SettingItemView.SettingDetailItem item = (SettingItemView.SettingDetailItem) o;
                if (item.getIntent() != null && item.getIntent().getComponent().getClassName().equals(screen.getName())) {
                    ViewGroup rows = group.findViewById(R.id.recycler);
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        View row = rows.getChildAt(i);
                        if (item.getTitle().contentEquals(((TextView) row.findViewById(R.id.title_text)).getText())) {
                            assertTrue("the row has an area to tap", row.getHeight() > 0 && row.isShown());
                            row.findViewById(R.id.item_container).performClick();
                            return start(screen, shadowOf(host).getNextStartedActivity());
                        }
                    }
                    throw new AssertionError("no row shows " + item.getTitle());
                }
            }
        }
        throw new AssertionError("no settings row opens " + screen.getSimpleName());
    }

    /** A tap on the preference key of screen that opens another screen; returns it. */
    private <T extends Activity> T openFrom(Activity screen, String key, Class<T> next) {
        tap(screen, key);
        return start(next, shadowOf(screen).getNextStartedActivity());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The screen leaves the foreground (the user goes back). */
    private static void pause(Activity screen) {
        controllers.get(screen).pause();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static PreferenceFragmentCompat fragment(Activity screen) {
        PreferenceFragmentCompat shown = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) shown = (PreferenceFragmentCompat) f;
        }
        return shown;
    }

    private static <P extends Preference> P pref(Activity screen, String key) {
        P p = fragment(screen).findPreference(key);
        assertNotNull(key, p);
        return p;
    }

    /** The row view of the preference in the screen's list (scrolled into view). */
    private static View row(Activity screen, Preference p) {
        RecyclerView list = fragment(screen).getListView();
        int pos = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(p);
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row for " + p.getKey(), holder);
        return holder.itemView;
    }

    /** A tap on the row of the preference key. */
    private static void tap(Activity screen, String key) {
        row(screen, pref(screen, key)).performClick();
        idle();
    }

    /** Opens the list's dialog with a tap on its row and picks the row of value. */
    private static void choose(Activity screen, String key, String value) {
        Preference p = pref(screen, key);
        row(screen, p).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (p instanceof CustomListPreference) {
            CustomListPreference list = (CustomListPreference) p;
            CustomListPreference.selectItem(list, dialog, list.findIndexOfValue(value));
        } else {
            ListPreference list = (ListPreference) p;
            ((AlertDialog) dialog).getListView().performItemClick(null, list.findIndexOfValue(value), 0);
        }
        idle();
    }

    /** A tap on the reset row of key (a row with a height that shows its title) opens its dialog. */
    private static void openReset(Activity screen, String key) {
        Preference p = pref(screen, key);
        View row = row(screen, p);
        assertTrue("the row has an area to tap", row.getHeight() > 0);
        assertEquals(p.getTitle(), ((TextView) row.findViewById(android.R.id.title)).getText());
        row.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(p.getTitle().toString(), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }

    /** Each key of the rows (nested ones too) stands once. */
    private static void assertKeysOnce(PreferenceGroup rows, Set<String> keys) {
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            Preference p = rows.getPreference(i);
            assertTrue(p.getKey(), keys.add(p.getKey()));
            if (p instanceof PreferenceGroup) assertKeysOnce((PreferenceGroup) p, keys);
        }
    }

    private SettingsValues keyboard() {
        SettingsValues.reload(app);
        return SettingsValues.getInstance();
    }

    // ---- one short test per screen ----

    @Test
    public void layout() {
        StartKeyboard.start(new EditText[1]);   // the hub lists the layout row while the keyboard is shown
        Activity screen = openFromSettings(LayoutSettingsActivity.class);
        choose(screen, "keyboard_mode", "1");
        assertTrue(SettingsValues.isKeyboardModeOne());
        keyboard();
        assertEquals(1, SettingsValues.getKeyboardModeFor(Configuration.ORIENTATION_PORTRAIT));
        // the long-press time shows its title and value; its bar spans 100 to 700 ms, around the 200 ms default
        Preference longPress = pref(screen, "pref_key_longpress_timeout");
        View longPressRow = row(screen, longPress);
        assertEquals(longPress.getTitle(), ((TextView) longPressRow.findViewById(android.R.id.title)).getText());
        TextView value = longPressRow.findViewById(android.R.id.summary);
        assertTrue(value.isShown());
        assertEquals(app.getString(R.string.timeout_format_string, 200), value.getText().toString());
        SeekBar bar = longPressRow.findViewById(R.id.seekbar);
        bar.setProgress(0);   // the left end, then the finger lifts
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100, keyboard().longpressTimeout);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(700, keyboard().longpressTimeout);
        // its keyboard height buttons: the huge key makes the keyboard taller than the tiny one
        View sizes = row(screen, pref(screen, "keyboard_portrait_height_adjust"));
        sizes.findViewById(R.id.key_tiny).performClick();
        keyboard();
        int tiny = SettingsValues.getKeyboardHeightFor(Configuration.ORIENTATION_PORTRAIT);
        sizes.findViewById(R.id.key_huge).performClick();
        keyboard();
        assertTrue(SettingsValues.getKeyboardHeightFor(Configuration.ORIENTATION_PORTRAIT) > tiny);
        openReset(screen, "pref_reset_all_settings_key_size");
    }

    @Test
    public void layoutKeyTextSizeDefault() {
        StartKeyboard.start(new EditText[1]);
        Activity screen = openFromSettings(LayoutSettingsActivity.class);
        // no text size stored yet: the row shows the keyboard's default text size
        View textSize = row(screen, pref(screen, "pref_adjust_key_text_size"));
        assertEquals("100%", ((TextView) textSize.findViewById(android.R.id.summary)).getText().toString());
    }

    @Test
    public void keyboardLayout() {
        Activity screen = start(KeyboardLayoutSettingsActivity.class, new Intent(app, KeyboardLayoutSettingsActivity.class));
        tap(screen, "more_hint_number_on_main_keyboard");
        assertFalse(keyboard().moreHintNumber);
        // "Advanced settings" appends the rows the fragment binds then, each key once, and they set the keyboard
        tap(screen, "pref_advanced_settings");
        assertKeysOnce(fragment(screen).getPreferenceScreen(), new HashSet<String>());
        choose(screen, "pref_navigation_key", app.getString(R.string.navigation_key_left_value));
        assertTrue(keyboard().navigationKeysVisible);
        // one-hand mode and the floating keyboard set the keyboard's mode, as the keyboard reads those rows, and stay set;
        // the keyboard then shown lies at the side chosen ("bên phải", 1: at the right) with the side panel beside it;
        // the screen shown again, or opened anew, reads the keyboard's mode ("Tắt" after the panel's "Tắt"), so a side chosen
        // again moves it
        int pass = 0;
        for (String side : new String[] {"1", "1", "2"}) {
            if (pass++ == 1) {
                // the toolbox's "Chế độ gõ" → "Nổi" floats the keyboard; the screen opened anew and its advanced rows leave it so
                View input = KeyboardSwitcher.getInstance().getInputView();
                StartKeyboard.touch(input.findViewById(R.id.toolbar_mode_settings));
                StartKeyboard.touch(input.findViewById(R.id.id_keyboard_setting_views_010b));
                StartKeyboard.touch(input.findViewById(R.id.typing_mode_fk_keyboard));
                pause(screen);
                screen = start(KeyboardLayoutSettingsActivity.class, new Intent(app, KeyboardLayoutSettingsActivity.class));
                tap(screen, "pref_advanced_settings");
                keyboard();
                assertTrue(SettingsValues.isFloatingKeyboard(Configuration.ORIENTATION_PORTRAIT));
            } else {
                controllers.get(screen).pause().resume();
            }
            idle();
            assertEquals(side, "Tắt", ((TextView) row(screen, pref(screen, "one_hand_mode")).findViewById(R.id.setting_value)).getText().toString());
            choose(screen, "one_hand_mode", side);
            StartKeyboard.start(new EditText[1]);
            View keys = KeyboardSwitcher.getInstance().getMainKeyboardView();
            boolean right = side.equals("1");
            View panel = KeyboardSwitcher.getInstance().getInputView().findViewById(
                    right ? R.id.one_handed_mode_left_panel : R.id.one_handed_mode_right_panel);
            int[] keysAt = new int[2], panelAt = new int[2];
            keys.getLocationOnScreen(keysAt);
            panel.getLocationOnScreen(panelAt);
            assertTrue(side, panel.isShown() && panel.getWidth() > 0);
            assertEquals(side, right ? panel.getWidth() : 0, keysAt[0]);
            assertEquals(side, right ? 0 : keys.getWidth(), panelAt[0]);
            assertEquals(side, app.getResources().getDisplayMetrics().widthPixels, keys.getWidth() + panel.getWidth());
            assertTrue(side, SettingsValues.isKeyboardModeOne() && SettingsValues.getOneHandModeFlag() == (right ? 0 : 1));
            // the panel's controls, touched where they show: "Chỉnh" enters the adjust mode, whose overlay takes the touches
            // and shows the keyboard's frame; on the keyboard shown again the other side moves it there, and that side's "Tắt"
            // gives the full keyboard; a word composing at a control keeps composing: typed on, it goes on as if typed in one go
            // ("ban", the side, "j": "bạn"), its list stays on the strip at "Tắt" and the first word touched there replaces it;
            // typed on and deleted to the empty field, the strip leaves the toolbar free
            StartKeyboard.touch(panel.findViewById(right ? R.id.one_handed_mode_left_keys : R.id.one_handed_mode_right_keys));
            assertTrue(side, KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.keyboard_floating_panel).isShown());
            EditText[] field = new EditText[1];
            StartKeyboard.start(field);
            View input = KeyboardSwitcher.getInstance().getInputView();
            for (char c : "ban".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
            StartKeyboard.touch(input.findViewById(right ? R.id.one_handed_mode_right_fixed_left : R.id.one_handed_mode_left_fixed_right));
            panel = input.findViewById(right ? R.id.one_handed_mode_right_panel : R.id.one_handed_mode_left_panel);
            KeyboardSwitcher.getInstance().getMainKeyboardView().getLocationOnScreen(keysAt);
            assertTrue(side, panel.isShown() && keysAt[0] == (right ? 0 : panel.getWidth()));
            StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), 'j');
            assertEquals(side, "bạn", field[0].getText().toString());
            StartKeyboard.touch(panel.findViewById(right ? R.id.one_handed_mode_off_right : R.id.one_handed_mode_off_left));
            assertFalse(side, SettingsValues.isKeyboardModeOne() || panel.isShown());
            assertEquals(side, app.getResources().getDisplayMetrics().widthPixels, KeyboardSwitcher.getInstance().getMainKeyboardView().getWidth());
            StartKeyboard.touch(((ViewGroup) input.findViewById(R.id.suggestions_strip)).getChildAt(0));
            assertEquals(side, "bán", field[0].getText().toString());
            for (char c : " beef".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
            for (int i = 0; i < 6; i++) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -4);
            assertEquals(side, "", field[0].getText().toString());
            assertFalse(side, input.findViewById(R.id.suggestion_strip_view).isShown());
        }
        tap(screen, "fk_status");
        assertTrue(SettingsValues.isFloatingKeyboard(Configuration.ORIENTATION_PORTRAIT));
        controllers.get(screen).pause().resume();
        idle();
        assertTrue(((TwoStatePreference) pref(screen, "fk_status")).isChecked());
        keyboard();
        assertTrue(SettingsValues.isFloatingKeyboard(Configuration.ORIENTATION_PORTRAIT));
        // the extra key row opens as its own screen, whose rows set that row
        tap(screen, "pref_subkey_row");
        assertEquals("pref_subkey_row", fragment(screen).getPreferenceScreen().getKey());
        choose(screen, "show_number_row", app.getString(R.string.show_number_row_always_value));
        assertEquals(R.string.show_number_row_always_value, keyboard().numberRowVisibility);
        screen.onBackPressed();
        idle();
        // so does the key size screen
        tap(screen, "pref_keyboard_size_settings");
        assertEquals("pref_keyboard_size_settings", fragment(screen).getPreferenceScreen().getKey());
        // key height is kept per theme: the seek bar stores it under the key the keyboard reads for the current theme
        SimpleSeekBarPreference height = pref(screen, "pref_increase_key_height");
        SeekBar bar = row(screen, height).findViewById(R.id.seekbar);
        bar.setProgress(80);
        height.onStopTrackingTouch(bar);   // the finger lifts
        assertEquals(80, keyboard().increaseKeyHeight);
        // a theme picked on another screen: back here, the bar stores under the key of that theme
        prefs.edit().putString("pref_keyboard_layout_20140103", "labanV2").commit();
        controllers.get(screen).pause().resume();
        bar.setProgress(60);
        height.onStopTrackingTouch(bar);
        assertEquals(60, keyboard().increaseKeyHeight);
        // a disabled row, bound again, keeps its bar disabled
        height.setEnabled(false);
        assertFalse(((SeekBar) row(screen, height).findViewById(R.id.seekbar)).isEnabled());
        // the keyboard height buttons, both orientations: "Lớn" makes the keyboard taller than "Nhỏ"
        String[] heights = {"keyboard_portrait_height_adjust", "keyboard_landscape_height_adjust"};
        int[] orientations = {Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE};
        for (int i = 0; i < heights.length; i++) {
            View sizes = row(screen, pref(screen, heights[i]));
            TextView label = sizes.findViewById(R.id.key_size_summary);
            sizes.findViewById(R.id.small_key_button).performClick();
            assertEquals("Nhỏ", label.getText().toString());
            keyboard();
            int small = SettingsValues.getKeyboardHeightFor(orientations[i]);
            sizes.findViewById(R.id.large_key_button).performClick();
            assertEquals("Lớn", label.getText().toString());
            keyboard();
            assertTrue(heights[i], SettingsValues.getKeyboardHeightFor(orientations[i]) > small);
        }
    }

    @Test
    public void keys() {
        Activity screen = openFromSettings(KeySettingsActivity.class);
        choose(screen, "pref_navigation_key", app.getString(R.string.navigation_key_left_value));
        assertTrue(keyboard().navigationKeysVisible);
        assertFalse(keyboard().navigationKeyOnRight);
        // with the number row always shown the keyboard has no room for the cursor keys: their row is off
        choose(screen, "show_number_row", app.getString(R.string.show_number_row_always_value));
        assertEquals(R.string.show_number_row_always_value, keyboard().numberRowVisibility);
        assertFalse(pref(screen, "pref_navigation_key").isEnabled());
        // the extra key row heading holds the rows that set that row
        assertEquals("pref_subkey_row", pref(screen, "show_number_row").getParent().getKey());
        assertFalse(keyboard().isSwipeSpacebarEnabled());
        choose(screen, "pref_swipe_spacebar", app.getString(R.string.pref_swipe_spacebar_left));
        assertTrue(keyboard().isSwipeSpacebarEnabled());
        assertEquals(app.getString(R.string.string_key_settings_fragment_031f), pref(screen, "pref_swipe_spacebar").getSummary());
        assertFalse(keyboard().isHoldSpaceSetting());
        choose(screen, "pref_hold_spacebar", app.getString(R.string.pref_hold_spacebar_on));
        assertTrue(keyboard().isHoldSpaceSetting());
    }

    @Test
    public void feedbackAndKeySound() throws Exception {
        Activity screen = openFromSettings(FeedbackSettingsActivity.class);
        // the running keyboard's sound player, on the sound set in use
        StartKeyboard.start(new EditText[1]);
        KeyPressSoundPlayer player = KeyPressSoundPlayer.getInstance(app);
        player.updateSoundTheme(app);
        // A17: the key sound screen opens from the feedback screen; the sound picked is the one the keyboard plays
        SoundSettingActivity sounds = openFrom(screen, "pref_key_sound_settings", SoundSettingActivity.class);
        GridView grid = sounds.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        idle();
        String picked = app.getResources().getStringArray(R.array.keyboard_sounds_values)[2];
        assertEquals(picked, SettingsValues.getKeyboardSound(app, prefs));
        ViewGroup preview = sounds.findViewById(R.id.preview_container);
        assertTrue("the preview keyboard is shown", preview.isShown() && preview.getChildCount() > 0);
        // the keyboard's player plays the picked set without its sound being turned off and on
        assertEquals(picked, player.getSoundThemeName());
        int first = KeyPressSoundManager.soundResourceIds[SettingsValues.getSoundSetIndex(app.getResources(), picked)][0];
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
        for (int i = 0; i < 500 && !shadowOf(pool).wasResourcePlayed(first); i++) {
            player.playKeySound(0, -1);
            Thread.sleep(20);
        }
        assertTrue(shadowOf(pool).wasResourcePlayed(first));
        ComplexSeekBarPreference sound = pref(screen, "sound_on");
        boolean before = keyboard().soundOn;
        row(screen, sound).findViewById(android.R.id.checkbox).performClick();
        idle();
        assertEquals(!before, keyboard().soundOn);
    }

    @Test
    public void languageAndInput() {
        Activity screen = openFromSettings(LanguageAndInputSettingsActivity.class);
        choose(screen, "vietnamese_input_method_id", "2");
        assertEquals(2, keyboard().vietnameseInputMethodId);
        // "Advanced settings" appends the composing text style (each key once), which sets how the keyboard marks the word
        assertNull(fragment(screen).findPreference("composing_text_style"));
        tap(screen, "pref_advanced_settings");
        assertKeysOnce(fragment(screen).getPreferenceScreen(), new HashSet<String>());
        assertEquals(0, keyboard().composingTextStyle);
        choose(screen, "composing_text_style", "1");
        assertEquals(1, keyboard().composingTextStyle);
    }

    @Test
    public void language() {
        prefs.edit().putStringSet("enabled_subtypes", new HashSet<>(Arrays.asList("vi", "en_US"))).commit();
        Activity screen = openFromSettings(LanguageSettingsActivity.class);
        choose(screen, "pref_user_settings_language", "en");
        assertEquals("en", SettingsValues.getUserLocale(app, prefs).getLanguage());
        assertFalse(SettingsValues.isVietnameseLanguage(app));
    }

    @Test
    public void languageWithNoEnabledSubtype() {
        prefs.edit().putStringSet("enabled_subtypes", new HashSet<String>()).commit();
        Activity screen = openFromSettings(LanguageSettingsActivity.class);
        assertEquals("", String.valueOf(pref(screen, "enabled_subtypes").getSummary()));
    }

    @Test
    public void suggestion() {
        Activity screen = openFromSettings(SuggestionSettingsActivity.class);
        boolean before = keyboard().nextWordPredictionForced;
        tap(screen, "next_word_prediction_force_enable");
        assertEquals(!before, keyboard().nextWordPredictionForced);
        // turned off, the keyboard opened on a field goes on taking letters
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "ban".toCharArray()) assertTrue(StartKeyboard.tap(view, c));
        assertEquals("ban", field[0].getText().toString());
    }

    @Test
    public void correction() {
        Activity screen = openFromSettings(CorrectionSettingsActivity.class);
        assertTrue(keyboard().autoCapEnabled);
        tap(screen, "auto_cap");
        assertFalse(keyboard().autoCapEnabled);
    }

    @Test
    public void suggestionAndCorrection() {
        // the keyboard's sticker strip opens it (settings event 56 with the screen's class)
        Activity screen = start(SuggestionAndCorrectionSettingsActivity.class,
                new Intent(app, SuggestionAndCorrectionSettingsActivity.class));
        choose(screen, "auto_correction_threshold_v3", "0");
        assertEquals(0, keyboard().autoCorrectionThreshold);
        assertFalse(keyboard().autoCorrectionCustomized);
        // "Advanced settings" appends rows the screen lacked, each key once, and they set the keyboard
        tap(screen, "pref_advanced_settings");
        assertKeysOnce(fragment(screen).getPreferenceScreen(), new HashSet<String>());
        assertTrue(keyboard().autoCapEnabled);
        tap(screen, "auto_cap");
        assertFalse(keyboard().autoCapEnabled);
        // the personal dictionary is the user's shortcut words
        openFrom(screen, "edit_personal_dictionary", ShortcutManagerActivity.class);
    }

    @Test
    public void gesture() {
        StartKeyboard.start(new EditText[1]);   // the hub lists the gesture row while the keyboard is shown
        Activity screen = openFromSettings(GestureSettingsActivity.class);
        assertTrue(keyboard().gestureTextEnable);
        tap(screen, "gesture_text_enable_1");
        assertFalse(keyboard().gestureTextEnable);
        assertFalse(keyboard().gestureWithCompoundWord);
    }

    @Test
    public void clipboard() {
        Activity screen = openFromSettings(ClipboardSettingsActivity.class);
        boolean before = keyboard().clipboardEnabled;
        tap(screen, "pref_clipboard_enabled");
        assertEquals(!before, keyboard().clipboardEnabled);
    }

    @Test
    public void clearTypingHistoryAsksWithTwoButtonsAndForgetsTheLearnedWords() throws Exception {
        // a word the keyboard learned
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        Dictionary history = ReflectionHelpers.getField(ime, "userHistoryDictionary");
        type("zxqv ");
        for (int i = 0; i < 200 && !history.isValidWord("zxqv"); i++) Thread.sleep(50);   // learned on the dictionary's thread
        assertTrue(history.isValidWord("zxqv"));
        Activity screen = start(SuggestionAndCorrectionSettingsActivity.class,
                new Intent(app, SuggestionAndCorrectionSettingsActivity.class));
        for (int button : new int[] {R.id.negativeButton, R.id.positiveButton}) {
            tap(screen, "pref_clear_user_history");
            CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, root.getMeasuredHeight());
            Button cancel = dialog.findViewById(R.id.negativeButton);
            Button clear = dialog.findViewById(R.id.positiveButton);
            assertTrue(cancel.isShown() && cancel.getWidth() > 0 && clear.isShown() && clear.getWidth() > 0);
            assertEquals(app.getString(R.string.cancel), cancel.getText().toString());
            assertEquals(app.getString(R.string.delete), clear.getText().toString());
            assertTrue(history.isValidWord("zxqv"));   // nothing is cleared before the user confirms
            dialog.findViewById(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        assertTrue(prefs.getBoolean("pref_clear_user_history", false));
        // the learned word is gone (on the dictionary's thread) and no longer offered, also when the keyboard starts again
        for (int i = 0; i < 200 && history.isValidWord("zxqv"); i++) Thread.sleep(50);
        type("zxq");
        assertFalse(ime.getSuggestedWords().toString(), ime.getSuggestedWords().getWords().toString().contains("zxqv"));
        ime.hideWindow();
        ime.onDestroy();
        ime = StartKeyboard.start(field);
        type("zxq");
        assertFalse(((Dictionary) ReflectionHelpers.getField(ime, "userHistoryDictionary")).isValidWord("zxqv"));
        assertFalse(ime.getSuggestedWords().toString(), ime.getSuggestedWords().getWords().toString().contains("zxqv"));
    }

    /** Clear learned words confirmed once, then opened again and left with back: the words learned since stay. */
    @Test
    public void clearTypingHistoryLeftWithBackAfterAnEarlierDeleteKeepsTheWords() throws Exception {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        Dictionary history = ReflectionHelpers.getField(ime, "userHistoryDictionary");
        Activity screen = start(SuggestionAndCorrectionSettingsActivity.class,
                new Intent(app, SuggestionAndCorrectionSettingsActivity.class));
        tap(screen, "pref_clear_user_history");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
        type("zxqv ");
        for (int i = 0; i < 200 && !history.isValidWord("zxqv"); i++) Thread.sleep(50);   // learned on the dictionary's thread
        assertTrue(history.isValidWord("zxqv"));
        tap(screen, "pref_clear_user_history");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 40 && history.isValidWord("zxqv"); i++) Thread.sleep(50);   // a clear would run on that thread
        assertTrue(history.isValidWord("zxqv"));
    }

    private static void type(String keys) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : keys.toCharArray()) assertTrue("no key for " + c, StartKeyboard.tap(view, c));
    }

    @Test
    public void shortcutSettingsManagerAndAddWord() {
        Activity screen = openFromSettings(ShortcutSettingsActivity.class);
        boolean before = keyboard().shortcutAllowed;
        tap(screen, "pref_allow_the_use_of_shortcut");
        assertEquals(!before, keyboard().shortcutAllowed);
        ShortcutManagerActivity manager = openFrom(screen, "edit_personal_dictionary", ShortcutManagerActivity.class);
        manager.findViewById(R.id.fab_add_word_btn).performClick();
        ShortcutAddWordActivity add = start(ShortcutAddWordActivity.class, shadowOf(manager).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.add_shortcut)).setText("ntn");
        ((EditText) add.findViewById(R.id.add_word)).setText("như thế nào");
        add.findViewById(R.id.save_shortcut).performClick();
        pause(add);
        idle();
        boolean found = false;
        for (ShortcutDefinition d : ShortcutManager.getShortcuts(app)) {
            found |= "ntn".equals(d.shortcut) && "như thế nào".equals(d.word);
        }
        assertTrue("shortcut saved", found);
    }

    @Test
    public void shortcutListShowsTheWordInTheWordColumn() {
        prefs.edit().putBoolean("pref_allow_the_use_of_shortcut", true).commit();
        ShortcutManager.getInstance().addShortcut(app, "ntn", "như thế nào");
        Activity screen = openFromSettings(ShortcutSettingsActivity.class);
        ShortcutManagerActivity manager = openFrom(screen, "edit_personal_dictionary", ShortcutManagerActivity.class);
        View root = manager.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ViewGroup rows = manager.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("ntn".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.position_shortcut)).getText())) {
                assertEquals("như thế nào", ((TextView) rows.getChildAt(i).findViewById(R.id.position_word)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no row shows the shortcut ntn");
    }

    @Test
    public void asr() {
        Activity screen = start(AsrSettingsActivity.class, new Intent(app, AsrSettingsActivity.class));
        tap(screen, "asr_type");
        assertFalse(keyboard().isAsrEnabled(app));
    }

    @Test
    public void debugging() {
        prefs.edit().putBoolean("pref_enable_debug_settings", true).commit();
        Activity screen = openFromSettings(DebuggingActivity.class);
        PreferenceFragmentCompat f = fragment(screen);
        PreferenceCategory actions = f.findPreference("pref_cat_debug_action");
        Preference download = null;
        for (int i = 0; i < actions.getPreferenceCount(); i++) {
            if ("Download dictionary".contentEquals(actions.getPreference(i).getTitle())) download = actions.getPreference(i);
        }
        row(screen, download).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.quadeno.inputmethod.labankey.DictionaryDownloadManager", started.getComponent().getClassName());
    }

    @Test
    public void emojiBar() {
        StartKeyboard.start(new EditText[1]);   // the palette reads the running keyboard's settings
        Activity keys = openFromSettings(KeySettingsActivity.class);
        EmojiBarSettingActivity screen = openFrom(keys, "pref_subkey_row_edit_emoji", EmojiBarSettingActivity.class);
        screen.findViewById(R.id.emoji_1).performClick();
        EmojiPalettesView palette = screen.findViewById(R.id.emoji_palettes_view);
        ((KeyboardActionListener) ReflectionHelpers.getField(palette, "listener"))
                .onTextInput("\uD83D\uDE00");
        pause(screen);
        assertEquals("\uD83D\uDE00", String.valueOf(EmojiStripView.loadEmojis(app).get(0)));
    }

    @Test
    public void backupAndRestoreScreen() {
        Activity screen = start(BackupAndRestoreSettingsActivity.class, new Intent(app, BackupAndRestoreSettingsActivity.class));
        tap(screen, "pref_key_cloud_settings");   // the cloud row opens the backup screen
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), started.getComponent().getClassName());
        openReset(screen, "pref_reset_all_settings");
    }

    @Test
    public void inAppWebBrowser() {
        Intent review = StatisticUtils.createReviewIntent(app);   // the year review banner's intent
        Activity screen = start(InAppWebBrowserActivity.class, review);
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(review.getDataString(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void userFeedbackReachesTheServer() throws Exception {
        Activity screen = openFromSettings(UserFeedbackActivity.class);
        View submit = screen.findViewById(R.id.submit_button);
        assertFalse(submit.isEnabled());
        ((EditText) screen.findViewById(R.id.email_input)).setText("a@b.example");
        ((EditText) screen.findViewById(R.id.message_input)).setText("Bàn phím rất tốt");
        submit.performClick();
        EditText message = screen.findViewById(R.id.message_input);
        for (int i = 0; i < 200 && message.length() > 0; i++) {   // until the answer comes back
            Thread.sleep(50);
            idle();
        }
        Map<String, String> form = SettingsStandIn.feedback.get(SettingsStandIn.feedback.size() - 1);
        assertEquals("Bàn phím rất tốt", form.get("message"));
        assertEquals("a@b.example", form.get("email"));
        assertEquals("sent: the form is cleared", "", message.getText().toString());
        // the toast thanks the user, in words other than the failure's
        assertEquals(screen.getString(R.string.string_user_feedback_activity_0022), ShadowToast.getTextOfLatestToast());
        assertNotEquals(screen.getString(R.string.string_user_feedback_activity_0021), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDialog() {
        CheckVersionInfoAsync.showUpdateDialog(app, "com.quadeno.labankey.example", "Có bản mới", 1);
        Activity screen = start(UpdateDialogActivity.class, shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertTrue(market.getDataString().endsWith("id=com.quadeno.labankey.example"));
    }

    @Test
    public void noteSettings() {
        NoteSettingsActivity screen = openFromSettings(NoteSettingsActivity.class);
        int before = NoteDb.getInstance(app).getAllNotes().size();
        screen.findViewById(R.id.add_note_fab).performClick();
        QuickNoteDialogView note = ShadowDialog.getLatestDialog().findViewById(R.id.popup_note_app);
        note.getEditText().setText("Mua sữa");
        ((ViewGroup) note.getChildAt(1)).getChildAt(1).performClick();
        idle();
        assertEquals(before + 1, NoteDb.getInstance(app).getAllNotes().size());
    }
}
