package com.quadeno.inputmethod.labankey.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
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
import com.quadeno.inputmethod.labankey.sticker.StickerAppPromotion;
import com.quadeno.inputmethod.labankey.sticker.StickerPanelTest;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.service.WorkerSchedulingTest;
import com.quadeno.labankey.view.NoticeIconImageButton;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.AdsStandIn;
import standin.ConfigStandIn;
import standin.NoticeStandIn;
import standin.StandInServer;

/**
 * A7/A12/K14: the app's update job (9007, booked by the keyboard's first input) fetches the remote settings, then notices and note
 * events from the stand-in server; the keyboard shows them and the settings hub the rows the settings turn on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFetchTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        NoticeStandIn.register();
        ConfigStandIn.register();
        AdsStandIn.register();
    }

    @After
    public void forgetRemoteSettings() {
        ReflectionHelpers.setStaticField(RemoteSettings.class, "instance", null);   // the next test's app starts without them
        ReflectionHelpers.setStaticField(NoteDb.class, "instance", null);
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
    public void noteEventsWithNoteDbThatFailedToOpenFailQuietly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("note.db").mkdirs();   // a folder where the database file goes: opening fails
        ReflectionHelpers.setStaticField(NoteDb.class, "instance", null);
        WorkerSchedulingTest.runJob(9007);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            assertFalse(String.valueOf(item.throwable), item.throwable instanceof NullPointerException);
        }
    }

    @Test
    public void noticesAndNoteEventsFetchedAndShownInTheKeyboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);   // the keyboard's first input of the hour books the update job 1 s on
        assertEquals(1000L, jobs.getPendingJob(9007).getMinLatencyMillis());
        WorkerSchedulingTest.runJob(9007);   // JobScheduler runs it: remote settings first, they turn notices and note events on

        // notice.db: the notice for this Android, not the one for Android 99
        assertNotNull(NoticeDb.getInstance(context).getNoticeById(501));
        assertNull(NoticeDb.getInstance(context).getNoticeById(502));
        assertNotNull(NoteDb.getInstance(context).getEvent(71));
        assertEquals(1, StickerAppPromotion.getActivePromotions(context).size());
        // every step succeeded: the run is recorded and the next one booked 8 h on
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("UpdateServices.STATUS_SERVICE_LAST_TIME_RUN", 0) > 0);
        assertEquals(8 * 3600 * 1000L, jobs.getPendingJob(9007).getMinLatencyMillis());

        LatinIME ime = StartKeyboard.start(field);   // the keyboard in the next field shows what was fetched

        // the toolbar's notice button shows it, and a touch on it opens it
        NoticeIconImageButton noticeButton = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.notice);
        for (int i = 0; i < 200 && noticeButton.getVisibility() != View.VISIBLE; i++) {   // the notices load on a task thread
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        assertEquals(View.VISIBLE, noticeButton.getVisibility());
        assertEquals(501, noticeButton.getCurrentNotice().getNoticeId());
        StartKeyboard.touch(noticeButton);
        PopupWindow popup = ReflectionHelpers.getField(ime, "popupWindow");
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.webViewContent);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("3"));
        assertTrue(NoticeDb.getInstance(context).isClicked(501));
        // the page's client shows the popup's loading view while the page loads, and hides it once loaded
        View loading = popup.getContentView().findViewById(R.id.loadingView);
        shadowOf(page).getWebViewClient().onPageStarted(page, "about:blank", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals(View.GONE, loading.getVisibility());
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
        ArrayList<View> shown = new ArrayList<>();   // as the keyboard's window lays it out: on screen, touched by a finger
        texts.findViewsWithText(shown, "Năm mới vạn sự như ý.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).getWidth() > 0 && shown.get(0).getHeight() > 0);
        StartKeyboard.touch(shown.get(0));
        assertEquals("Năm mới vạn sự như ý.", field[0].getText().toString());

        // the remote settings turned speech input on: the settings hub lists the Voice row
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_OPEN_MODE, MainActivity.OPEN_MODE_SETTINGS)).setup().get();
        StartKeyboard.idle();
        item(hub.findViewById(R.id.llInputSettings).findViewById(R.id.recycler), context.getString(R.string.text_asr_settings));
    }
}
