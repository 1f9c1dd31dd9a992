package com.quadeno.inputmethod.labankey.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.inputmethod.labankey.sticker.StickerPanelTest;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.service.APIDataUpdater;
import com.quadeno.labankey.view.NoticeIconImageButton;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.NoticeStandIn;
import standin.StandInServer;

/** A7/A12/K14: the app's update job fetches notices and note events from the stand-in server; the keyboard shows them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFetchTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        NoticeStandIn.register();
    }

    /** The child of a list that shows text, the list laid out so that its holders are bound. */
    public static View item(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no item " + text);
    }

    /** The keyboard's notes page (the note add-on the toolbar opens). */
    public static RecyclerView notesPage() {
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note).performClick();
        StartKeyboard.idle();
        return KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.viewpager)
                .findViewById(R.id.note_in_board).findViewById(R.id.recycler_view);
    }

    @Test
    public void noticesAndNoteEventsFetchedAndShownInTheKeyboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the remote config (fetched by the same job first) turns both on
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("remote_settings", "{\"data\":{\"enable_notice_event\":true,\"enable_note_event\":true}}").commit();
        RemoteSettings.getInstance(context).loadSettings(context);

        new APIDataUpdater(context).runUpdate();   // the WorkerService job 9007

        // notice.db: the notice for this Android, not the one for Android 99
        assertNotNull(NoticeDb.getInstance(context).getNoticeById(501));
        assertNull(NoticeDb.getInstance(context).getNoticeById(502));
        assertNotNull(NoteDb.getInstance(context).getEvent(71));

        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);

        // the strip's notice button shows it; the toolbar's notice button opens it
        NoticeIconImageButton noticeButton = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.notice);
        assertEquals(View.VISIBLE, noticeButton.getVisibility());
        assertEquals(501, noticeButton.getCurrentNotice().getNoticeId());
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_notice).performClick();
        StartKeyboard.idle();
        PopupWindow popup = ReflectionHelpers.getField(ime, "popupWindow");
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.webViewContent);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("3"));
        assertTrue(NoticeDb.getInstance(context).isClicked(501));
        // its close button expires the notice (status 3) and closes the popup
        popup.getContentView().findViewById(R.id.imgClose).performClick();
        assertFalse(popup.isShowing());
        assertEquals(3, NoticeDb.getInstance(context).getNoticeById(501).getStatus());

        // the note event heads the keyboard's notes; opened, it lists its texts for this Android and inserts one
        item(notesPage(), "Chúc mừng năm mới").performClick();
        StartKeyboard.idle();
        KeyboardNoteEvent eventAddOn = ReflectionHelpers.getField(ime, "keyboardAddOn");
        RecyclerView texts = (RecyclerView) StickerPanelTest.find(ReflectionHelpers.getField(eventAddOn, "eventView"), RecyclerView.class);
        assertEquals(2, texts.getAdapter().getItemCount());
        item(texts, "Năm mới vạn sự như ý.").performClick();
        StartKeyboard.idle();
        assertEquals("Năm mới vạn sự như ý.", field[0].getText().toString());
    }
}
