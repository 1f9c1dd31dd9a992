package com.quadeno.inputmethod.labankey.addon.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** K16: the toolbox's "Đóng" closes it and the letters type again; its number-row panel turns the keyboard's number row
 *  on, and off again in portrait with "landscape only". */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {

    @Test
    public void numberRowToggledFromTheToolbox() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertNull(switcher.getMainKeyboardView().getKeyboard().getKey('1'));
        View inputView = switcher.getInputView();
        inputView.findViewById(R.id.toolbar_mode_settings).performClick();
        StartKeyboard.idle();
        View cell = inputView.findViewById(R.id.id_keyboard_setting_views_010d);
        TextView label = cell.findViewById(R.id.number_row_label);
        assertTrue("the cell shows its word", cell.isShown() && cell.getHeight() > 0 && label.length() > 0);
        StartKeyboard.touch(inputView.findViewById(R.id.id_keyboard_setting_views_00ef));   // "Đóng"
        assertFalse("the toolbox is closed", cell.isShown());
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), 'a'));   // the letters type again
        assertEquals("a", field[0].getText().toString());
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), Key.CODE_DELETE));   // the toolbar again
        StartKeyboard.touch(inputView.findViewById(R.id.toolbar_mode_settings));
        cell = inputView.findViewById(R.id.id_keyboard_setting_views_010d);
        cell.performClick();   // number row
        StartKeyboard.idle();
        inputView.findViewById(R.id.group_footer).performClick();                  // always
        StartKeyboard.idle();
        assertNotNull(switcher.getMainKeyboardView().getKeyboard().getKey('1'));
        inputView.findViewById(R.id.id_keyboard_sub_key_row_view_00fd).performClick(); // landscape only: not in portrait
        StartKeyboard.idle();
        assertNull(switcher.getMainKeyboardView().getKeyboard().getKey('1'));
    }

    /** The toolbar's themes panel chooses a built-in theme, and the keyboard is drawn in that theme's own colours
     *  ("Sense 5" and "Bạc" differ in background and keys); the panel also closes by its own "Quay lại" and the letters
     *  type again. */
    @Test
    public void themesPanelChoosesAThemeAndClosesByItsBackButton() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        View inputView = switcher.getInputView();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());   // the theme list loads before the next touch, not on a racing thread
        int[] sense5 = chooseTheme(inputView, "Sense 5");
        int[] silver = chooseTheme(inputView, "Bạc");
        assertTrue(Arrays.toString(sense5) + " " + Arrays.toString(silver), sense5[0] != silver[0] && sense5[1] != silver[1]);
        StartKeyboard.touch(inputView.findViewById(R.id.toolbar_mode_theme_store));
        RecyclerView list = inputView.findViewById(R.id.theme_panel_theme_list);
        View back = inputView.findViewById(R.id.back_button);
        Rect shown = new Rect();
        assertTrue("themes listed, \"Quay lại\" wholly in the panel", list.isShown() && list.getChildCount() > 0
                && back.getGlobalVisibleRect(shown) && shown.height() == back.getHeight());
        StartKeyboard.touch(back);
        assertFalse("the panel is closed", list.isShown());
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), 'a'));
        assertEquals("a", field[0].getText().toString());
    }

    /** Taps the named theme in the toolbar's themes panel; returns the keyboard's background and normal key colours. */
    private static int[] chooseTheme(View inputView, String name) {
        StartKeyboard.touch(inputView.findViewById(R.id.toolbar_mode_theme_store));
        RecyclerView list = inputView.findViewById(R.id.theme_panel_theme_list);
        View card = null;
        for (int i = 0; card == null; i++) {   // scrolled down to the name
            list.scrollToPosition(i);
            StartKeyboard.idle();
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
            if (title != null && name.contentEquals(title.getText())) card = title;
        }
        StartKeyboard.touch(card);
        StartKeyboard.showAgain(LatinIME.getInstance());   // the field is opened again
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        assertTrue(name + "'s own background colour", view.getBackground() instanceof ColorDrawable);
        Drawable key = ReflectionHelpers.getField(view, "keyBackground");
        key.setState(new int[0]);
        return new int[] {((ColorDrawable) view.getBackground()).getColor(),
                ((GradientDrawable) key.getCurrent()).getColor().getDefaultColor()};
    }

    /** Opens a toolbox cell (KeyboardSettingViews) and returns the input view. */
    private static View openFromToolbox(int cellId) {
        View inputView = KeyboardSwitcher.getInstance().getInputView();
        inputView.findViewById(R.id.toolbar_mode_settings).performClick();
        StartKeyboard.idle();
        inputView.findViewById(cellId).performClick();
        StartKeyboard.idle();
        return inputView;
    }

    /** The sizer panel's tallest and shortest steps rebuild the keyboard taller and shorter (stored per orientation). */
    @Test
    public void sizerPanelChangesTheKeyboardHeight() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        int[] heights = new int[3];
        int[] buttons = {R.id.button_tallest, R.id.button_shortest};
        heights[0] = switcher.getMainKeyboardView().getKeyboard().mOccupiedHeight;
        try {
            for (int i = 0; i < 2; i++) {
                openFromToolbox(R.id.id_keyboard_setting_views_010c).findViewById(buttons[i]).performClick();
                StartKeyboard.idle();
                heights[i + 1] = switcher.getMainKeyboardView().getKeyboard().mOccupiedHeight;
            }
            assertEquals("0", PreferenceManager.getDefaultSharedPreferences(ime).getString("keyboard_portrait_height_adjust", null));
        } finally {
            PreferenceManager.getDefaultSharedPreferences(ime).edit().remove("keyboard_portrait_height_adjust").commit();
            ime.onStripEvent(13, null);
            StartKeyboard.idle();
        }
        assertTrue(Arrays.toString(heights), heights[1] > heights[0] && heights[2] < heights[0]);
    }

    /** The typing-mode panel's raised-keyboard button switches the mode on (more of the screen) and off again. */
    @Test
    public void typingModePanelRaisesTheKeyboard() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        int[] top = new int[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                openFromToolbox(R.id.id_keyboard_setting_views_010b).findViewById(R.id.typing_mode_split_keyboard).performClick();
                StartKeyboard.idle();
            }
            InputMethodService.Insets insets = new InputMethodService.Insets();
            ime.onComputeInsets(insets);
            top[i] = insets.contentTopInsets;
        }
        assertEquals(0, SettingsValues.getKeyboardModeFor(ime.getResources().getConfiguration().orientation));
        assertTrue(top[0] + " " + top[1] + " " + top[2], top[1] < top[0] && top[2] == top[0]);
    }

    /** The language panel turns English (on by default) off and on again (check mark, switchable languages); the switch then gives it. */
    @Test
    public void languagePanelTogglesALanguageForTheSwitch() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        SubtypeManager subtypes = SubtypeManager.getInstance(ime);
        ime.onAddOnAttached(new KeyboardLanguage());   // as the toolbox opens its panels
        StartKeyboard.idle();
        RecyclerView list = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.keyboard_language_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        TextView english = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().contains("English")) english = row;
        }
        assertNotNull(english);
        assertNotNull(english.getCompoundDrawables()[2]);
        english.performClick();   // off
        StartKeyboard.idle();
        assertNull(english.getCompoundDrawables()[2]);
        assertEquals(1, subtypes.getSubtypes().size());
        english.performClick();   // on again
        StartKeyboard.idle();
        assertNotNull(english.getCompoundDrawables()[2]);
        try {
            assertTrue(ime.onStripEvent(3, null));   // the language switch
            StartKeyboard.idle();
            assertEquals("en_US", subtypes.getCurrentSubtype().getLocale());
        } finally {
            ime.onStripEvent(3, null);
            StartKeyboard.idle();
        }
        assertEquals("vi", subtypes.getCurrentSubtype().getLocale());
    }
}
