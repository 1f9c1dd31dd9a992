package com.quadeno.inputmethod.labankey.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.labankey.sticker.StickerSearchAddon;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StickerStandIn;

/** A6/K26: the GIF tab shows Tenor's trending GIFs (scrolled to its end, without the loading cell) and its search finds GIFs, both through the stand-in server; the search's close brings the keys back. */
@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        StickerStandIn.register();
    }

    static String head(LatinIME ime, ContentInfo content) throws Exception {
        Uri uri = content.getClip().getItemAt(0).getUri();
        InputStream in = ime.getContentResolver().openInputStream(uri);
        byte[] head = new byte[6];
        in.read(head);   // (closing the sandbox's pipe stream throws)
        return new String(head, "US-ASCII");
    }

    @Test
    public void gifTabShowsTrendingAndSearchFindsGifs() throws Exception {
        List<ContentInfo> received = new ArrayList<>();
        LatinIME ime = StickerPanelTest.startOnImageField(received);
        StickerPagerView panel = StickerPanelTest.openPanel();
        StickerPaletteView palette = StickerPanelTest.selectTab(panel, 4);
        // recent, trending, then the categories; with no recent GIF the trending page opens
        assertEquals("trending", ((IPack) palette.packs.get(1)).getId());
        assertEquals(1, palette.viewPager.getCurrentItem());
        RecyclerView trending = StickerPanelTest.shownGrid(palette);
        assertEquals(6, ((StickerAdapter) trending.getAdapter()).getItemCount() - 1);   // the stand-in's 6 GIFs + loading cell

        // a trending GIF goes to the field as a GIF, and its share is registered with the server
        StickerPanelTest.touch(trending.getChildAt(0));
        StickerPanelTest.waitFor(received);
        assertEquals(1, received.size());
        assertTrue(received.get(0).getClip().getDescription().hasMimeType("image/gif"));
        assertEquals("GIF89a", head(ime, received.get(0)));
        for (int i = 0; i < 500 && StickerStandIn.shares.isEmpty(); i++) Thread.sleep(20);
        assertEquals(Integer.valueOf(1), StickerStandIn.shares.get("cam-on-nhieu"));

        // the search button opens the GIF search above the keys; the typed word searches the stand-in's GIFs
        panel.findViewById(R.id.backspace).performClick();
        StartKeyboard.idle();
        StickerSearchAddon search = ReflectionHelpers.getField(ime, "keyboardAddOn");
        for (char c : "meo".toCharArray()) {
            assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c));
        }
        assertEquals("meo", search.searchEditText.getText().toString());
        RecyclerView results = ReflectionHelpers.getField(search, "recyclerView");
        for (int i = 0; i < 500 && results.getChildCount() < 2; i++) {
            Thread.sleep(20);
            StartKeyboard.idle();
        }
        assertEquals(2, results.getAdapter().getItemCount());   // meo-ngu, meo-vui-ve

        results.getChildAt(0).performClick();
        for (int i = 0; i < 500 && received.size() < 2; i++) {
            Thread.sleep(20);
            StartKeyboard.idle();
        }
        assertEquals(2, received.size());
        assertEquals("GIF89a", head(ime, received.get(1)));

        // its close button: the search goes, the keyboard (with the emoji strip) is laid out again and types
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.close_button).performClick();
        StartKeyboard.idle();
        assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), 'x'));
        assertEquals("x", ime.getCurrentInputConnection().getTextBeforeCursor(1, 0).toString());
    }

    /** A finger drawn up the grid, from its bottom to its top: the list scrolls down. */
    static void swipeUp(RecyclerView grid) {
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, grid.getHeight() - 5, 0));
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, grid.getHeight() - 5 - i * (grid.getHeight() - 10) / 10f, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, 5, 0));
        StartKeyboard.idle();
    }

    @Test
    public void scrollingToTheEndOfTrendingLeavesNoLoadingCell() throws Exception {
        StickerPanelTest.startOnImageField(new ArrayList<>());
        StickerPaletteView palette = StickerPanelTest.selectTab(StickerPanelTest.openPanel(), 4);
        RecyclerView trending = StickerPanelTest.shownGrid(palette);
        assertEquals(7, trending.getAdapter().getItemCount());   // the stand-in's 6 GIFs + loading cell
        // the user scrolls down to the loading cell, which loads the rest (all 6 are there), and on to the end
        swipeUp(trending);
        swipeUp(trending);
        assertEquals(6, trending.getAdapter().getItemCount());
        assertEquals(6, trending.getChildCount());   // the 6 GIFs, no loading cell left on screen
    }

    /** A GIF suggestion opens the search with its query: the keywords loading after it leave its results shown. */
    @Test
    public void aSuggestedQueryKeepsItsResultsOverTheKeywords() throws Exception {
        LatinIME ime = StickerPanelTest.startOnImageField(new ArrayList<>());
        StickerSearchAddon search = new StickerSearchAddon(ime, new TenorProviderInfo(ime, null), "meo");
        ime.onStripEvent(24, search);
        RecyclerView results = ReflectionHelpers.getField(search, "recyclerView");
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            StartKeyboard.idle();
        }
        assertEquals("meo", search.searchEditText.getText().toString());
        assertEquals(ReflectionHelpers.getField(search, "searchResultAdapter"), results.getAdapter());
        assertEquals(2, results.getAdapter().getItemCount());   // meo-ngu, meo-vui-ve
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void loadingCellHidesAfterALoadAndShowsForTheNext() throws Exception {
        StickerPanelTest.startOnImageField(new ArrayList<>());
        StickerPaletteView palette = StickerPanelTest.selectTab(StickerPanelTest.openPanel(), 4);
        RecyclerView trending = StickerPanelTest.shownGrid(palette);
        StickerAdapter adapter = (StickerAdapter) trending.getAdapter();
        ISticker[] six = ReflectionHelpers.getField(adapter, "stickers");
        ISticker[] many = new ISticker[25];   // a longer trending list: 10 shown, then 20, then 25
        for (int i = 0; i < 25; i++) many[i] = six[i % 6];
        adapter.setStickers(many, palette.columns, false);
        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.add(start);
            }
        });
        trending.scrollBy(0, 10000);   // to the loading cell: 10 more load
        StartKeyboard.idle();
        assertEquals(Integer.valueOf(20), changed.get(changed.size() - 1));   // the loading cell, rebound hidden
        trending.scrollBy(0, 10000);   // to it again: while the last 5 load, it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, trending.findViewHolderForAdapterPosition(20).itemView.getVisibility());
    }
}
