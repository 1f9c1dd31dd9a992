package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** K4: touches on MainKeyboardView reach the KeyboardActionListener through PointerTracker; a long press opens the more keys. */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTouchTest {

    private static void touch(MainKeyboardView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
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
        assertTrue("more keys panel shown", view.isMoreKeysShowing());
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
        assertTrue(!view.isMoreKeysShowing());
    }
}
