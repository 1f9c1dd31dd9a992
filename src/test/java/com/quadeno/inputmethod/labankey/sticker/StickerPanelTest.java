package com.quadeno.inputmethod.labankey.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.service.WorkerSchedulingTest;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ConfigStandIn;
import standin.StandInServer;

/**
 * A6/K26: the emoji key opens the sticker panel; a built-in sticker goes into the edit field and into the recent list;
 * the panel's first GIF tip, the guide from its status strip, a sticker's preview and a promoted app's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {

    /** Each test's app is a new process: Glide and its disk cache, which lies in the app's cache folder, start again. */
    @Before
    public void newGlide() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    @After
    public void forgetRemoteSettings() {
        ReflectionHelpers.setStaticField(RemoteSettings.class, "instance", null);   // the next test's app starts without them
    }

    /** The keyboard on an edit field that takes PNG/GIF content; what the field receives goes to received. */
    static LatinIME startOnImageField(List<ContentInfo> received) {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        EditorInfoCompat.setContentMimeTypes(ime.getCurrentInputEditorInfo(), new String[]{"image/png", "image/gif"});
        field[0].setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        return ime;
    }

    /** The emoji key, as the user opens the panel. */
    static StickerPagerView openPanel() {
        assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -18));
        StickerPagerView panel = (StickerPagerView) KeyboardSwitcher.getInstance().getEmojiView();
        assertTrue(KeyboardSwitcher.getInstance().isEmojiViewShown());
        return panel;
    }

    /** A tap on the panel's tab at position. */
    static StickerPaletteView selectTab(StickerPagerView panel, int position) {
        RecyclerView tabs = panel.findViewById(R.id.tabs);
        tabs.scrollToPosition(position);
        StartKeyboard.idle();
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartKeyboard.idle();
        return (StickerPaletteView) find(panel, StickerPaletteView.class);
    }

    /** The grid of the pack page on screen, once its stickers are loaded. */
    static RecyclerView shownGrid(StickerPaletteView palette) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            for (int i = 0; i < palette.viewPager.getChildCount(); i++) {
                View page = palette.viewPager.getChildAt(i);
                RecyclerView grid = page.findViewById(R.id.rv_stickers);
                if (page.getLeft() == palette.viewPager.getScrollX() && grid.getChildCount() > 0) return grid;
            }
            Thread.sleep(20);
            StartKeyboard.idle();
        }
        throw new AssertionError("no stickers shown");
    }

    static void touch(View cell) {
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            Thread.sleep(20);
            StartKeyboard.idle();
        }
    }

    public static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void builtInStickerGoesToTheFieldAndToTheRecentList() throws Exception {
        List<ContentInfo> received = new ArrayList<>();
        LatinIME ime = startOnImageField(received);
        StickerPagerView panel = openPanel();
        // tabs: search, emoji, kaomoji, emoticon, GIF, then the built-in packs
        StickerPaletteView palette = selectTab(panel, 5);
        assertEquals(3, palette.packs.size());   // recent + the two packs of R.raw.sticker_packs
        touch(shownGrid(palette).getChildAt(1));
        waitFor(received);

        assertEquals(1, received.size());
        assertTrue(received.get(0).getClip().getDescription().hasMimeType("image/png"));
        InputStream in = ime.getContentResolver().openInputStream(received.get(0).getClip().getItemAt(0).getUri());
        byte[] head = new byte[4];
        in.read(head);   // (closing the sandbox's pipe stream throws)
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));

        // back to the letters: the panel stops and keeps the recent list in stickers.db
        panel.findViewById(R.id.back).performClick();
        StartKeyboard.idle();
        assertFalse(KeyboardSwitcher.getInstance().isEmojiViewShown());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ime.getDatabasePath("stickers.db").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT _id FROM recentTbl", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("meo_1", c.getString(0));
        }

        // opened again on the same tab, the panel shows the recent page with that sticker
        panel = openPanel();
        palette = (StickerPaletteView) find(panel, StickerPaletteView.class);
        assertEquals(0, palette.viewPager.getCurrentItem());
        assertEquals(1, shownGrid(palette).getAdapter().getItemCount());
    }

    @Test
    public void gifTipOnTheFirstOpenLeadsToTheGifTab() throws Exception {
        startOnImageField(new ArrayList<>());
        StickerPagerView panel = openPanel();
        PopupWindow tip = ReflectionHelpers.getField(panel, "tipPopup");
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.got_it).performClick();
        StartKeyboard.idle();
        assertFalse(tip.isShowing());
        StickerPaletteView palette = (StickerPaletteView) find(panel, StickerPaletteView.class);
        assertTrue(palette.providerInfo instanceof TenorProviderInfo);

        // the status strip under the GIFs opens the guide; its "Đã hiểu" closes it
        touch(palette.findViewById(R.id.sticker_palette_loading_panel));
        StartKeyboard.idle();
        PopupWindow guide = ReflectionHelpers.getField(panel, "tipPopup");
        assertTrue(guide.isShowing());
        touch(guide.getContentView().findViewById(R.id.got_it));
        StartKeyboard.idle();
        assertFalse(guide.isShowing());
    }

    @Test
    public void longPressShowsTheStickerLargeAndATapClosesIt() throws Exception {
        List<ContentInfo> received = new ArrayList<>();
        startOnImageField(received);
        StickerPaletteView palette = selectTab(openPanel(), 5);
        View cell = shownGrid(palette).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        PopupWindow preview = ReflectionHelpers.getField(shownGrid(palette).getAdapter(), "previewPopup");
        assertTrue(preview.isShowing());

        preview.getContentView().performClick();
        assertFalse(preview.isShowing());
        StartKeyboard.idle();
        assertTrue(received.isEmpty());   // a long press sends nothing
    }

    @Test
    public void promotedAppHasATabWhoseButtonOpensItsPage() throws Exception {
        StandInServer.start();
        ConfigStandIn.register();
        WorkerSchedulingTest.runJob(9007);   // the update job fetches the promoted sticker apps
        startOnImageField(new ArrayList<>());
        StickerPagerView panel = openPanel();
        // the promotion's tab follows the providers' tabs
        RecyclerView tabs = panel.findViewById(R.id.tabs);
        selectTab(panel, tabs.getAdapter().getItemCount() - 1);
        View promotion = ReflectionHelpers.getField(panel, "promotionView");
        assertTrue(promotion.isShown());
        promotion.findViewById(R.id.button).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://store.example/stickers", page.getDataString());
    }
}
