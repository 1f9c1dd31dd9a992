package com.quadeno.inputmethod.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSettings;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundManager;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.SearchStandIn;
import standin.StandInServer;

/** One test per keyboard job of the input method, each on a keyboard started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardJobsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainKeyboardView type(String keys) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : keys.toCharArray()) assertTrue("no key for " + c, StartKeyboard.tap(view, c));
        return view;
    }

    /** K3: with English enabled on the language screen (no other setting), a swipe on the space bar gives the
     *  English keyboard: the word being typed is committed first, then no Telex, English words. */
    @Test
    public void languageSwitchGivesEnglishTyping() {
        // the language screen's dialog stores the ticked locales, Vietnamese always among them
        prefs().edit().putStringSet("enabled_subtypes", new HashSet<>(Arrays.asList("vi", "en_US"))).commit();
        Context app = RuntimeEnvironment.getApplication();
        SubtypeManager subtypes = SubtypeManager.getInstance(app);
        subtypes.updateEnabledSubtypes(app);   // as the language settings screen does on that change
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        type("xin chaof");
        try {
            swipeSpaceBar();
            MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));   // arrows on the space bar
            assertEquals("en_US", subtypes.getCurrentSubtype().getLocale());
            assertEquals("xin chào", field[0].getText().toString());
            type(" hoaf helo");
            assertEquals("xin chào hoaf helo", field[0].getText().toString());
            assertTrue(ime.getSuggestedWords().getWords().toString().contains("hello"));
        } finally {
            swipeSpaceBar();   // and back to Vietnamese (also for the other tests)
        }
        assertEquals("vi", subtypes.getCurrentSubtype().getLocale());
    }

    private static void swipeSpaceBar() {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key space = view.getKeyboard().getKey(' ');
        float x = space.hitBox.exactCenterX(), y = space.hitBox.exactCenterY();
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {   // a swipe across the space bar, a point every 10 ms
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + space.width * i / 10f, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + space.width, y, 0));
        StartKeyboard.idle();
    }

    /** K7: with key correction on (debug setting), taps go through the correction path and keep their keys. */
    @Test
    public void keyCorrectionPathKeepsTheTouchedKeys() {
        prefs().edit().putBoolean("pref_debug_enable_key_correction", true).putBoolean("touch_proximity_correction_enabled", true).commit();
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.callInstanceMethod(DebuggingActivity$DebugFlags.getInstance(app), "load",
                ClassParameter.from(Context.class, app));
        try {
            EditText[] field = new EditText[1];
            LatinIME ime = StartKeyboard.start(field);
            assertTrue(ime.canReplaceKey());
            type("xin chaof");
            assertEquals("xin chào", field[0].getText().toString());
        } finally {
            prefs().edit().putBoolean("pref_debug_enable_key_correction", false).remove("touch_proximity_correction_enabled").commit();
            ReflectionHelpers.callInstanceMethod(DebuggingActivity$DebugFlags.getInstance(app), "load",
                    ClassParameter.from(Context.class, app));
        }
    }

    /** K17: the typing-mode panel's modes (mode, then event 46): raised takes more of the screen, one-handed shows
     *  the side panel, floating leaves the app its whole window and takes touches in a region only. */
    @Test
    public void keyboardModesChangeTheKeyboardArea() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        int[] top = new int[4];
        InputMethodService.Insets insets = new InputMethodService.Insets();
        try {
            for (int mode : new int[]{0, 3, 1, 2}) {
                SettingsValues.setKeyboardMode(ime, mode);
                ime.canHandle(46);
                StartKeyboard.idle();
                insets = new InputMethodService.Insets();
                ime.onComputeInsets(insets);
                top[mode] = insets.contentTopInsets;
                if (mode == 1) {
                    View input = KeyboardSwitcher.getInstance().getInputView();
                    int panel = SettingsValues.getOneHandModeFlag() == 1 ? R.id.one_handed_mode_right_panel : R.id.one_handed_mode_left_panel;
                    assertTrue("one-handed side panel shown", input.findViewById(panel).isShown());
                }
            }
            assertEquals(InputMethodService.Insets.TOUCHABLE_INSETS_REGION, insets.touchableInsets);
            assertEquals(KeyboardSwitcher.getInstance().getInputView().getHeight(), top[2]);
        } finally {
            SettingsValues.setKeyboardMode(ime, 0);
            ime.canHandle(46);
            StartKeyboard.idle();
        }
        assertTrue(top[0] > 0);
        assertTrue("raised keyboard: " + Arrays.toString(top), top[3] < top[0]);
    }

    /** K17: a drag of the floating keyboard's move handle that the system cancels ends as a release does: the keyboard,
     *  dimmed while it moves, is opaque again. */
    @Test
    public void aCancelledDragOfTheFloatingKeyboardEndsTheDrag() {
        LatinIME ime = StartKeyboard.start(new EditText[1]);
        try {
            SettingsValues.setKeyboardMode(ime, 2);
            ime.canHandle(46);
            StartKeyboard.idle();
            View input = KeyboardSwitcher.getInstance().getInputView();
            View keyboard = input.findViewById(R.id.keyboard_view);
            View handle = input.findViewById(R.id.floating_keyboard_btn_move);
            long t = SystemClock.uptimeMillis();
            handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            StartKeyboard.idle();   // the drag starts 100 ms after the press
            assertTrue(keyboard.getAlpha() < 1f);
            handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_CANCEL, 5, 5, 0));
            StartKeyboard.idle();
            assertEquals(1f, keyboard.getAlpha(), 0f);
        } finally {
            SettingsValues.setKeyboardMode(ime, 0);
            ime.canHandle(46);
            StartKeyboard.idle();
        }
    }

    /** K20: with sound and vibration on in the settings, one tap on a key sounds once and vibrates for the set time; the
     *  toolbox's cells turn both off at once. */
    @Test
    public void keyPressGivesTheFeedbackTheSettingsEnable() throws Exception {
        prefs().edit().putBoolean("vibrate_on", true).putBoolean("sound_on", true)
                .putInt("pref_new_vibration_duration_settings", 30).putString("pref_keyboard_sound", "tock").commit();
        try {
            EditText[] field = new EditText[1];
            LatinIME ime = StartKeyboard.start(field);
            KeyPressSoundPlayer player = KeyPressSoundPlayer.getInstance(ime);
            player.updateSoundTheme(ime);   // as the sound settings screen does on a pick
            ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
            int tock = KeyPressSoundManager.soundResourceIds[1][0];
            for (int i = 0; i < 500 && !pool.wasResourcePlayed(tock); i++) {   // the set loads on the player's own thread
                player.playKeySound(0, -1);
                Thread.sleep(20);
            }
            pool.clearPlayed();
            Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
            MainKeyboardView view = type("a");
            assertEquals(1, pool.getResourcePlaybacks(tock).size());
            assertEquals(30, shadowOf(vibrator).getMilliseconds());
            // shift tapped twice within the double-tap time locks the capitals, one sound a tap
            Key shift = view.getKeyboard().getKey(-1);
            long t = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shift.hitBox.exactCenterX(), shift.hitBox.exactCenterY(), 0));
            view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shift.hitBox.exactCenterX(), shift.hitBox.exactCenterY(), 0));
            assertTrue(StartKeyboard.tap(view, -1));
            assertTrue(KeyboardSwitcher.getInstance().isShiftLocked());
            assertEquals(3, pool.getResourcePlaybacks(tock).size());
            assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -2));   // sounds on its input, not its release
            assertEquals(4, pool.getResourcePlaybacks(tock).size());
            // the toolbox's sound and vibration cells turn both off at once, without a restart
            assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -2));   // the letters again
            assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -1));   // capitals unlocked
            assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), Key.CODE_DELETE));   // the toolbar
            View input = KeyboardSwitcher.getInstance().getInputView();
            StartKeyboard.touch(input.findViewById(R.id.toolbar_mode_settings));
            pool.clearPlayed();
            ShadowVibrator.reset();
            StartKeyboard.touch(input.findViewById(R.id.id_keyboard_setting_views_010e));
            StartKeyboard.touch(input.findViewById(R.id.id_keyboard_setting_views_010f));
            StartKeyboard.touch(input.findViewById(R.id.id_keyboard_setting_views_00ef));   // "Đóng"
            type("a");
            assertEquals(0, pool.getResourcePlaybacks(tock).size());
            assertEquals(0, shadowOf(vibrator).getMilliseconds());
        } finally {
            prefs().edit().remove("vibrate_on").remove("sound_on").remove("pref_new_vibration_duration_settings")
                    .remove("pref_keyboard_sound").commit();
        }
    }

    /** K24: keys of a hardware keyboard (onKeyDown/onKeyUp) are composed and committed like screen keys. */
    @Test
    public void hardwareKeysAreTyped() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        int[] keys = {KeyEvent.KEYCODE_V, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_J,
                KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_SPACE};
        for (int k : keys) {
            if (k == KeyEvent.KEYCODE_SPACE) assertEquals("việt", field[0].getText().toString());   // no shift: lower case
            ime.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
            ime.onKeyUp(k, new KeyEvent(KeyEvent.ACTION_UP, k));
            StartKeyboard.idle();
        }
        // the space may auto-correct the word to the dictionary's spelling ("Việt")
        assertEquals("việt ", field[0].getText().toString().toLowerCase());
    }

    /** The toolbar row shows its buttons at start; typing brings the words over it; once the strip has no words (the
     *  cursor moved where none is offered, the app's setText(""), a delete that empties the field) it steps aside:
     *  spell check acts on the field's text, typing brings the words back, and the buttons open their panels; "Emoji"
     *  the emoji palette. */
    @Test
    public void toolbarShownAtStartAndAfterTheWordsAreDeleted() throws Exception {
        StandInServer.start();
        SearchStandIn.register();
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        View input = KeyboardSwitcher.getInstance().getInputView();
        int[] buttons = {R.id.toolbar_mode_keyboard, R.id.toolbar_mode_emoji, R.id.toolbar_mode_settings, R.id.toolbar_mode_theme_store,
                R.id.toolbar_mode_note, R.id.toolbar_mode_selection, R.id.toolbar_mode_spell_check, R.id.toolbar_mode_voice, R.id.toolbar_mode_extra};
        for (int id : buttons) {
            assertTrue(input.findViewById(id).isShown());
            assertNotNull(((ImageView) input.findViewById(id)).getDrawable());
        }
        type("bann xin chaof");
        assertTrue(input.findViewById(R.id.suggestion_strip_view).isShown());
        field[0].setSelection(0);   // the editor reports the cursor moved to the start, the last word still composing
        ime.onUpdateSelection(13, 13, 0, 0, 9, 13);
        StartKeyboard.idle();
        assertFalse(input.findViewById(R.id.suggestion_strip_view).isShown());
        StartKeyboard.touch(input.findViewById(R.id.toolbar_mode_spell_check));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.accept_policy).performClick();   // the first-time notice
        StartKeyboard.idle();
        PopupWindow check = shadowOf(app).getLatestPopupWindow();
        TextView checked = check.getContentView().findViewById(R.id.original_text);
        for (int i = 0; i < 200 && checked.length() == 0; i++) {   // the checker's answer
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        assertEquals("bann xin chào", checked.getText().toString());   // the field's text, its misspelled word marked
        check.dismiss();
        type("a");
        assertTrue(input.findViewById(R.id.suggestion_strip_view).isShown());
        assertTrue(ime.getSuggestedWords().size() > 0);
        field[0].setText("");   // the app clears the field
        ime.onUpdateSelection(1, 1, 0, 0, -1, -1);
        StartKeyboard.idle();
        assertFalse(input.findViewById(R.id.suggestion_strip_view).isShown());
        type("a");
        assertTrue(input.findViewById(R.id.suggestion_strip_view).isShown());
        assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), Key.CODE_DELETE));
        assertEquals("", field[0].getText().toString());
        assertFalse(input.findViewById(R.id.suggestion_strip_view).isShown());
        StartKeyboard.touch(input.findViewById(R.id.toolbar_mode_settings));
        assertTrue(ReflectionHelpers.getField(ime, "keyboardAddOn") instanceof KeyboardSettings);
        ime.dismiss();
        StartKeyboard.idle();
        StartKeyboard.touch(input.findViewById(R.id.toolbar_mode_note));
        assertTrue(ReflectionHelpers.getField(ime, "keyboardAddOn") instanceof KeyboardNote);
        for (int id : buttons) {   // the button whose word is "Emoji" opens the emoji palette
            if ("Emoji".contentEquals(input.findViewById(id).getContentDescription())) StartKeyboard.touch(input.findViewById(id));
        }
        assertTrue(KeyboardSwitcher.getInstance().isEmojiViewShown());
    }

    /** K25: a test client binds the report service and the trainer, sets up an editor and taps keys by message. */
    @Test
    public void automationServicesAnswerTheirClient() throws Exception {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        final List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        for (Class<?> service : new Class<?>[] {LatinIMEReportOuterService.class, LatinIMETrainerOuterClient.class}) {   // another app may bind them
            assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, service), 0).exported);
        }
        Messenger report = new Messenger(Robolectric.buildService(LatinIMEReportOuterService.class).create().get()
                .onBind(new Intent()));
        Message setup = Message.obtain(null, 1);
        setup.replyTo = client;
        report.send(setup);
        StartKeyboard.idle();
        Bundle key = new Bundle();
        key.putInt("key_code", 'a');
        Message tap = Message.obtain(null, 4, key);
        tap.replyTo = client;
        report.send(tap);
        StartKeyboard.idle();
        Messenger trainer = new Messenger(Robolectric.buildService(LatinIMETrainerOuterClient.class).create().get()
                .onBind(new Intent()));
        Message hello = Message.obtain(null, 3000);
        hello.replyTo = client;
        trainer.send(hello);
        StartKeyboard.idle();
        assertEquals(3, replies.size());
        assertEquals(1000, replies.get(0).what);   // editor set up
        assertEquals(1001, replies.get(1).what);   // key tapped, suggestions sent back
        assertTrue(replies.get(1).getData().containsKey("suggestion_char"));
        assertEquals(3001, replies.get(2).what);   // trainer handshake
    }
}
