package com.quadeno.inputmethod.labankey.addon.emojisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * and the one tapped is committed to the field, after the one tapped before. The strip's clear empties
 * the search field; its close and its back-to-emoji button close the search, the latter back to the
 * emoji palette.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmojiSearchTest {

    /** The emoji key, then the palette's search button (on its search tab, key -28). */
    private static void openSearch() {
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), -18));
        View searchButton = ((View) switcher.getEmojiView()).findViewById(R.id.backspace);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        StartKeyboard.idle();
    }

    private static void type(String word) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : word.toCharArray()) {
            assertTrue("no key for " + c, StartKeyboard.tap(view, c));
        }
    }

    private static View strip(int id) {
        return KeyboardSwitcher.getInstance().getInputView().findViewById(id);
    }

    @Test
    public void emojiFoundByWordIsCommitted() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        openSearch();
        EditText search = (EditText) strip(R.id.search_edit_text);
        // "Xóa", twice: the word typed before is gone each time
        for (String word : new String[] {"cat", "dog"}) {
            type(word);
            assertEquals(word, search.getText().toString());
            strip(R.id.clear_button).performClick();
            StartKeyboard.idle();
            assertEquals("", search.getText().toString());
        }
        type("happy");
        ViewGroup items = (ViewGroup) strip(R.id.result_container).findViewById(R.id.container);
        assertTrue(items.getChildCount() > 0);
        items.getChildAt(0).performClick();
        StartKeyboard.idle();
        // emoji_to_words: happy -> 😀 😊 😄; nothing else (no key code as text) reaches the field
        assertEquals("\uD83D\uDE00", field[0].getText().toString());
        // cat -> 🐱 🐈: the second goes in after the first
        strip(R.id.clear_button).performClick();
        type("cat");
        items.getChildAt(0).performClick();
        StartKeyboard.idle();
        assertEquals("\uD83D\uDE00\uD83D\uDC31", field[0].getText().toString());
    }

    @Test
    public void closeAndBackLeaveTheSearch() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        // "Đóng": the strip goes and the next letter goes into the field
        openSearch();
        type("ha");
        strip(R.id.id_search_strip_view_0091).performClick();
        StartKeyboard.idle();
        assertNull(strip(R.id.search_edit_text));
        type("x");
        assertEquals("x", field[0].getText().toString());
        // "Emoji": the strip goes and the emoji palette is back
        openSearch();
        type("ha");
        strip(R.id.id_search_strip_view_0090).performClick();
        StartKeyboard.idle();
        assertNull(strip(R.id.search_edit_text));
        assertTrue(KeyboardSwitcher.getInstance().isEmojiViewShown());
        assertEquals("x", field[0].getText().toString());
    }
}
