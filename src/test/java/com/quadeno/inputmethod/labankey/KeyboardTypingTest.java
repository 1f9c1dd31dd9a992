package com.quadeno.inputmethod.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K1, K2: the keyboard starts on an edit field and Telex typed through touches on its keys composes Vietnamese. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {

    @Test
    public void telexTypedOnTheKeysComposesVietnamese() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "xin chaof ddi dduwowngf".toCharArray()) {
            assertTrue("no key for " + c, StartKeyboard.tap(view, c));
        }
        assertEquals("xin chào đi đường", field[0].getText().toString());   // "dd" starting a word gives đ
    }

    @Test
    public void backspaceKeyTakesOneLetterOffTheComposedWord() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "tieesng".toCharArray()) StartKeyboard.tap(view, c);
        assertTrue(StartKeyboard.tap(view, -4));   // the delete key
        assertEquals("tiến", field[0].getText().toString());
        StartKeyboard.tap(view, 'g');
        assertEquals("tiếng", field[0].getText().toString());
    }
}
