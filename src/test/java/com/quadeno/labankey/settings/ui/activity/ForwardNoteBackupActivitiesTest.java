package com.quadeno.labankey.settings.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;
import com.quadeno.labankey.AppSingletons;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.labankeycloud.SignIn;
import com.quadeno.labankey.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.labankey.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;
import standin.StandInServer;

/** Settings screens that other screens open: the forward to the settings tab, a note event's texts, the backup screen. */
@RunWith(RobolectricTestRunner.class)
public class ForwardNoteBackupActivitiesTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CloudStandIn.register();
        AppSingletons.reset();
    }

    @Test
    public void forwardMainActivityOpensTheSettingsTab() {
        ForwardMainActivity activity = Robolectric.buildActivity(ForwardMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.OPEN_MODE_SETTINGS, next.getIntExtra(MainActivity.EXTRA_OPEN_MODE, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNoteEventsTextIsCopiedWhenTapped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoteEvent event = NoteEvent.fromJson(new JSONObject().put("type", 0).put("id", 7701).put("font_type", 0)
                .put("updated_time", 1).put("title", "Tết").put("end_time", Long.MAX_VALUE / 2).put("priority", 1)
                .put("start_time", 0).put("banner", "").put("banner_md5", "").put("icon", "").put("icon_md5", "")
                .put("settings_banner", "").put("settings_banner_md5", ""));
        ArrayList<NoteEventContent> contents = new ArrayList<>();
        contents.add(NoteEventContent.fromJson(7701, new JSONObject().put("note", "Chúc mừng năm mới").put("font-type", 0).put("id", "c1")));
        NoteDb.getInstance(context).saveEventWithContents(event, contents);

        // the note list shows the event's row; a tap opens the event's texts
        NoteSettingsActivity notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        View root = notes.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView rows = notes.findViewById(R.id.note_recycler);
        View eventRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.item_note_brief_title);
            if (title != null && title.isShown() && "Tết".contentEquals(title.getText())) eventRow = rows.getChildAt(i);
        }
        assertTrue("the note list shows the event", eventRow != null);
        eventRow.performClick();
        Intent intent = shadowOf(notes).getNextStartedActivity();
        NoteEventSettingsActivity activity = Robolectric.buildActivity(NoteEventSettingsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Chúc mừng năm mới", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theBackupButtonUploadsTheLearnedWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignIn.connectWifi(context);
        File dict = new File(context.getFilesDir(), UserHistoryBackupHelper.dictFileName);
        SignIn.writeUserHistory(dict, "!locale=vi\nbàn\t90\n");
        SignIn.signIn("lan@example.com");
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        waitIdle(activity);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TextView row = activity.findViewById(R.id.history_settings_drive_row);
        assertTrue("the back-up row shows its word", row.isShown() && row.isEnabled() && row.getHeight() > 0 && row.length() > 0);
        assertEquals("lan@example.com", ((TextView) activity.findViewById(R.id.account_text)).getText().toString());
        row.performClick();   // BackupClickListener kind 0: back up
        waitIdle(activity);
        assertEquals(context.getString(R.string.cloud_info_backup_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudStandIn.histories.containsKey("lan@example.com"));
    }

    @Test
    public void aRestoreCutOffByALostConnectionSaysItFailed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignIn.connectWifi(context);
        SignIn.signIn("lan@example.com");
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        waitIdle(activity);
        activity.findViewById(R.id.backup_button).performClick();   // BackupClickListener kind 1: restore, once confirmed
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        // the connection drops before the user confirms
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        confirm.findViewById(R.id.positiveButton).performClick();
        waitIdle(activity);
        assertEquals(context.getString(R.string.cloud_error_sync), ShadowToast.getTextOfLatestToast());
    }

    private static void waitIdle(BackupActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && activity.busy; i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        StartKeyboard.idle();
    }
}
