package com.quadeno.inputmethod.labankey.addon.emojisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K12: a word typed into the emoji search finds emoji; the one tapped is committed to the field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmojiSearchTest {

    @Test
    public void emojiFoundByWordIsCommitted() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        ime.onStripEvent(24, new KeyboardEmojiSearch());
        StartKeyboard.idle();
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "smile".toCharArray()) {
            assertTrue("no key for " + c, StartKeyboard.tap(view, c));
        }
        ViewGroup items = (ViewGroup) KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.result_container).findViewById(R.id.container);
        assertTrue(items.getChildCount() > 0);
        TextView first = (TextView) items.getChildAt(0);
        String emoji = first.getText().toString();
        first.performClick();
        StartKeyboard.idle();
        assertEquals(emoji, field[0].getText().toString());
    }
}
