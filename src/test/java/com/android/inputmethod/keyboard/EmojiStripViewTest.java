package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K11: the emoji strip above the keys; a tap on one of its emoji commits it after the typed word. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStripViewTest {

    @Test
    public void aTapOnTheStripCommitsItsEmoji() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        EmojiStripView strip = switcher.getSubRowPager();
        assertTrue(strip.isShown());
        for (char c : "vui ".toCharArray()) {
            assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), c));
        }
        EmojiStripView$KeyView key = strip.findViewById(R.id.emoji_row_key0);
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        StartKeyboard.idle();
        assertEquals("vui " + key.label, field[0].getText().toString());
    }
}
