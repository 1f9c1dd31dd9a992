package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ShadowEnabledInputMethodManager;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** K4: touches on MainKeyboardView reach the KeyboardActionListener through PointerTracker; a long press opens the more keys,
 *  holding the space bar does what the Keys screen chose, the cursor keys chosen there move the cursor. */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTouchTest {

    private static void touch(MainKeyboardView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** As on a device, the edited app's window has the focus, so the keyboard's key events go to the field; returns
     *  the keys the field gets (the test's graphics lay out no text, so the field can't place its cursor by them). */
    private static List<Integer> focus(EditText field) {
        final List<Integer> keys = new ArrayList<>();
        field.requestFocus();
        ReflectionHelpers.callInstanceMethod(field.getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        field.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) keys.add(keyCode);
                return false;
            }
        });
        StartKeyboard.idle();
        return keys;
    }

    @Test
    public void aPressShowsTheKeyPreviewUntilTheRelease() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key a = view.getKeyboard().getKey('a');
        touch(view, MotionEvent.ACTION_DOWN, a.hitBox.exactCenterX(), a.hitBox.exactCenterY());
        KeyPreviewTextView preview = (KeyPreviewTextView) view.previewPlacer.getChildAt(0);
        assertTrue(preview.isShown());
        assertEquals("a", preview.getText().toString());
        touch(view, MotionEvent.ACTION_UP, a.hitBox.exactCenterX(), a.hitBox.exactCenterY());
        StartKeyboard.idle();
        assertTrue(!preview.isShown());
    }

    @Test
    public void aLongPressOpensTheMoreKeysAndSlidingToOneCommitsIt() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key e = view.getKeyboard().getKey('e');
        touch(view, MotionEvent.ACTION_DOWN, e.hitBox.exactCenterX(), e.hitBox.exactCenterY());
        StartKeyboard.idle();
        StartKeyboard.idle();
        assertTrue("more keys panel shown", view.isInMoreKeysMode());
        MoreKeysKeyboardView panel = ReflectionHelpers.getField(view, "mMoreKeysPanel");
        assertTrue(panel.isShown());
        Key marked = panel.getKeyboard().getKey('ê');
        assertNotNull(marked);
        // the panel's keys, in the keyboard view's coordinates
        float x = marked.hitBox.exactCenterX() - panel.toLocalX(0), y = marked.hitBox.exactCenterY() - panel.toLocalY(0);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        StartKeyboard.idle();
        assertEquals("ê", field[0].getText().toString());
        assertTrue(!view.isInMoreKeysMode());
    }

    /** "Hold the space bar": with the cursor keys chosen, holding space opens the cursor panel instead of typing a
     *  space, and a drag to the left on it moves the cursor left. */
    @Test
    public void holdingSpaceOpensTheCursorPanelTheKeysScreenChose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_hold_spacebar", app.getString(R.string.pref_hold_spacebar_on)).commit();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        List<Integer> keys = focus(field[0]);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "ab".toCharArray()) assertTrue(StartKeyboard.tap(view, c));
        Key space = view.getKeyboard().getKey(' ');
        float x = space.hitBox.exactCenterX(), y = space.hitBox.exactCenterY();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        StartKeyboard.idle();
        StartKeyboard.idle();
        assertTrue("cursor panel shown", view.isNavigationActive());
        for (int i = 0; i <= 2; i++) {   // a drag to the left, a step further than the panel's step
            touch(view, MotionEvent.ACTION_MOVE, x - i * 40, y);
            Thread.sleep(100);   // the panel's repeat thread sends the key
        }
        touch(view, MotionEvent.ACTION_UP, x - 80, y);
        StartKeyboard.idle();
        assertTrue(!view.isNavigationActive());
        assertEquals("ab", field[0].getText().toString());
        assertTrue("cursor moved left: " + keys, keys.contains(KeyEvent.KEYCODE_DPAD_LEFT));
    }

    /** "Hold the space bar" left at "nothing more": holding space asks the system for the input method picker (this
     *  keyboard's two subtypes are enabled); the long press claims the key, so its release types nothing. */
    @Test
    public void holdingSpaceWithNothingMoreAsksForThePicker() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        assertTrue(StartKeyboard.tap(view, 'a'));
        Key space = view.getKeyboard().getKey(' ');
        touch(view, MotionEvent.ACTION_DOWN, space.hitBox.exactCenterX(), space.hitBox.exactCenterY());
        StartKeyboard.idle();
        StartKeyboard.idle();
        touch(view, MotionEvent.ACTION_UP, space.hitBox.exactCenterX(), space.hitBox.exactCenterY());
        StartKeyboard.idle();
        assertTrue("picker asked for", ShadowEnabledInputMethodManager.isInputMethodPickerShown());
        assertEquals("a", field[0].getText().toString());
    }

    /** "Phím di chuyển" (cursor keys) chosen: the letters get the cursor key row within the same height, and a tap
     *  on its left key moves the cursor left (VNI, as Telex shows the emoji strip in that room). */
    @Test
    public void theCursorKeysChosenShowAndMoveTheCursor() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("vietnamese_input_method_id", app.getString(R.string.vietnamese_input_method_value_vni))
                .putString("pref_navigation_key", app.getString(R.string.navigation_key_right_value)).commit();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        List<Integer> keys = focus(field[0]);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Keyboard keyboard = view.getKeyboard();
        for (int code = -17; code <= -14; code++) assertNotNull("cursor key " + code, keyboard.getKey(code));
        Key space = keyboard.getKey(' ');
        assertTrue(space.getY() + space.height <= keyboard.occupiedHeight);
        for (char c : "ab".toCharArray()) assertTrue(StartKeyboard.tap(view, c));
        assertTrue(StartKeyboard.tap(view, -14));
        assertEquals("ab", field[0].getText().toString());
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT), keys);
    }

    /** Fast two-finger typing: the first finger lifts while the second still holds its key; the letters go in in the
     *  order they were touched. */
    @Test
    public void twoFingersTypeInTheOrderTheyTouched() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key a = view.getKeyboard().getKey('a'), b = view.getKeyboard().getKey('b');
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        Key[] keys = {a, b};
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = keys[i].hitBox.exactCenterX();
            at[i].y = keys[i].hitBox.exactCenterY();
        }
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_POINTER_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[] {ids[1]},
                new MotionEvent.PointerCoords[] {at[1]}, 0, 0, 1, 1, 0, 0, 0, 0));
        StartKeyboard.idle();
        assertEquals("ab", field[0].getText().toString());
    }
}
