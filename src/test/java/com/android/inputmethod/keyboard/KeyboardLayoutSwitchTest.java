package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K1/K3 (layout side): shift and the symbols key switch the keyboard MainKeyboardView shows (KeyboardSwitcher, KeyboardState). */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutSwitchTest {

    @Test
    public void shiftGivesOneCapital() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // a plain text field (no caps flags) starts in lower case; a tap of shift gives one capital
        assertNotNull(view.getKeyboard().getKey('q'));
        assertTrue(StartKeyboard.tap(view, -1));
        assertTrue(StartKeyboard.tap(view, 'Q'));
        assertTrue(StartKeyboard.tap(view, 'q'));
        assertEquals("Qq", field[0].getText().toString());
    }

    @Test
    public void theSymbolsKeyShowsTheSymbolsAndBack() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        assertTrue(StartKeyboard.tap(view, -2));
        assertNull(view.getKeyboard().getKey('w'));
        assertTrue(StartKeyboard.tap(view, '@'));
        assertTrue(StartKeyboard.tap(view, -2));
        assertTrue(StartKeyboard.tap(view, 'w'));
        assertEquals("@w", field[0].getText().toString());
    }
}
