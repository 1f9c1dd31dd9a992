package com.quadeno.inputmethod.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * K1, K2: the keyboard starts on an edit field and Telex typed through touches on its keys composes Vietnamese,
 * also after the keyboard is hidden and shown again on the field.
 */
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
        for (char c : " ddepj ".toCharArray()) StartKeyboard.tap(view, c);
        for (int i = 0; i < 3; i++) StartKeyboard.tap(view, -4);   // "tiếng đ": the word is taken up again
        for (char c : "epj".toCharArray()) StartKeyboard.tap(view, c);
        assertEquals("tiếng đẹp", field[0].getText().toString());   // the kept đ is the initial that takes the tone
    }

    @Test
    public void typingGoesOnAtTheCursorAfterTheKeyboardIsShownAgain() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        for (char c : "hocj sinh ".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
        StartKeyboard.showAgain(ime);   // onStartInputView gets the field's first EditorInfo (initialSelStart 0)
        StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -4);
        StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -4);   // "học sin": the word at the cursor is taken up, its words offered
        assertTrue(ime.getSuggestedWords().toString(), ime.getSuggestedWords().getWords().toString().contains("sinh"));
        for (char c : "h gioir".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
        assertEquals("học sinh giỏi", field[0].getText().toString());
    }

    @Test
    public void abbreviationDotsDoNotCapitalizeTheNextWord() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        ime.getCurrentInputEditorInfo().inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;   // a field that asks capitals
        for (char c : "xem. e.g. ban".toCharArray()) {
            MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
            assertTrue("no key for " + c, StartKeyboard.tap(view, c) || StartKeyboard.tap(view, Character.toUpperCase(c)));   // shifted: the capital's key
        }
        assertEquals("xem. E.g. ban", field[0].getText().toString());   // "e.g." ends no sentence
    }
}
