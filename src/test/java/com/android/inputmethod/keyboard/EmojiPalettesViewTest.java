package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.internal.EmojiKeyView;
import com.android.inputmethod.keyboard.internal.EmojiKeyboardRecyclerView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * K10: the emoji key opens the palettes (KeyboardSwitcher.showEmojiView); a kaomoji tab shows kaomoji and a tap on a key
 * of its page commits it; a recent emoji (a code key) goes in once.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPalettesViewTest {

    @Test
    public void theEmojiKeyOpensThePalettesAndATapCommitsTheKey() {
        EditText[] field = new EditText[1];
        RecentEmojiSupporter.getEmojiSupporter().addRecent("\uD83D\uDC31", true);   // picked in the emoji search before
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), -18));
        assertTrue("palettes shown", switcher.isEmojiViewShown());
        View palettes = (View) switcher.getEmojiView();
        // the emoji pages keep only what Paint.hasGlyph can draw (nothing under Robolectric's legacy
        // graphics): the kaomoji tab (position 2: search, emoji, kaomoji)
        RecyclerView tabs = palettes.findViewById(R.id.tabs);
        tabs.scrollToPosition(2);
        StartKeyboard.idle();
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartKeyboard.idle();
        // its second category tab, the classic faces (the first is the recently used ones)
        RecyclerView categories = palettes.findViewById(R.id.palette_category_list);
        categories.getChildAt(1).performClick();
        StartKeyboard.idle();
        ViewPager pager = palettes.findViewById(R.id.emoji_pager);
        assertEquals(1, pager.getCurrentItem());
        EmojiKeyboardRecyclerView page = shownPage(pager);
        // the keys are drawn in a colour that shows, at a size
        assertTrue(Color.alpha(page.getDrawParams().textColor) > 0 && page.getDrawParams().textSize > 0);
        EmojiKeyView key = (EmojiKeyView) page.getChildAt(0);
        String text = key.getKey().outputText;
        // a kaomoji, not a code number
        assertEquals(":-)", text);
        touch(key);
        assertEquals(text, field[0].getText().toString());

        // the emoji tab's recents: the emoji goes in once, after the kaomoji
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartKeyboard.idle();
        categories.getChildAt(0).performClick();
        StartKeyboard.idle();
        touch(shownPage(pager).getChildAt(0));
        assertEquals(text + "\uD83D\uDC31", field[0].getText().toString());

        // the search tab (the default mode): a held key shows its preview and the footer until the release
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartKeyboard.idle();
        categories.getChildAt(0).performClick();
        StartKeyboard.idle();
        View held = shownPage(pager).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        held.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        StartKeyboard.idle();
        View footer = palettes.findViewById(R.id.palette_progress);
        assertEquals(View.VISIBLE, footer.getVisibility());
        held.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 5, 5, 0));
        StartKeyboard.idle();
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(text + "\uD83D\uDC31", field[0].getText().toString());
    }

    /** The symbols tab (position 3) opens again on the category chosen there last. */
    @Test
    public void theSymbolsTabReopensOnItsLastCategory() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertTrue(StartKeyboard.tap(switcher.getMainKeyboardView(), -18));
        View palettes = (View) switcher.getEmojiView();
        RecyclerView tabs = palettes.findViewById(R.id.tabs);
        ViewPager pager = palettes.findViewById(R.id.emoji_pager);
        tabs.scrollToPosition(3);
        StartKeyboard.idle();
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        StartKeyboard.idle();
        ((RecyclerView) palettes.findViewById(R.id.palette_category_list)).getChildAt(2).performClick();
        StartKeyboard.idle();
        assertEquals(2, pager.getCurrentItem());
        // to the kaomoji tab and back
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartKeyboard.idle();
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        StartKeyboard.idle();
        assertEquals(2, pager.getCurrentItem());
    }

    private static EmojiKeyboardRecyclerView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (EmojiKeyboardRecyclerView) pager.getChildAt(i);
        }
        return null;
    }

    private static void touch(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        StartKeyboard.idle();
    }
}
