package com.quadeno.inputmethod.labankey.addon.emojisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * K12: the emoji palette's search button opens the emoji search; a word typed on the keys finds emoji
 * and the one tapped is committed to the field.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmojiSearchTest {

    @Test
    public void emojiFoundByWordIsCommitted() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), -18));
        // the palette opens on its search tab, whose corner button starts the search (key -28)
        View searchButton = ((View) switcher.getEmojiView()).findViewById(R.id.backspace);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        StartKeyboard.idle();
        MainKeyboardView view = switcher.getMainKeyboardView();
        for (char c : "happy".toCharArray()) {
            assertTrue("no key for " + c, StartKeyboard.tap(view, c));
        }
        ViewGroup items = (ViewGroup) switcher.getInputView().findViewById(R.id.result_container).findViewById(R.id.container);
        assertTrue(items.getChildCount() > 0);
        items.getChildAt(0).performClick();
        StartKeyboard.idle();
        // emoji_to_words: happy -> 😀 😊 😄; nothing else (no key code as text) reaches the field
        assertEquals("\uD83D\uDE00", field[0].getText().toString());
    }
}
