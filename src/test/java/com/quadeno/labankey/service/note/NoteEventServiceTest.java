package com.quadeno.labankey.service.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.labankey.note.list.helper.NoteUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.ServicesStandIn;
import standin.StandInServer;

/** A reload of NoteEventService fetches the note events into note.db, where the keyboard's notes read them, downloads their pictures and books the next run. */
@RunWith(RobolectricTestRunner.class)
public class NoteEventServiceTest {
    @Before
    public void server() throws Exception {
        StandInServer.start();
        ServicesStandIn.register();
    }

    @After
    public void freshNoteDb() {
        ReflectionHelpers.setStaticField(com.quadeno.labankey.note.db.NoteDb.class, "instance", null);
    }

    @Test
    public void reloadStoresEventsWithTheirTextsForThisAndroid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteEventService.startReload(app);
        Intent run = shadowOf(app).getNextStartedService();
        assertEquals(NoteEventService.class.getName(), run.getComponent().getClassName());

        File banner = new File(NoteUtils.getNoteFilePath(71));
        banner.delete();   // the pictures' folder is a fixed path that outlives a run
        long start = System.currentTimeMillis();
        Robolectric.buildService(NoteEventService.class, run).create().get().onHandleIntent(run);

        NoteEvent event = NoteDb.getInstance(app).getEvent(71);
        assertNotNull(event);
        assertEquals("Chúc mừng năm mới", event.getTitle());
        assertEquals("the text for Android 99 is left out", 2, NoteDb.getInstance(app).getEventContents(71).size());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(NoteEventService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(next.getTriggerAtMs() >= start + AlarmManager.INTERVAL_DAY);
        // the banner is fetched from the event's URL: the stand-in serves that picture there
        File served = new File(System.getProperty("standin.data", "stubs/server/data"), "notice/banner.png");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(banner.toPath()));
    }

    @Test
    public void reloadWithNoteDbThatFailedToOpenFailsQuietly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getDatabasePath("note.db").mkdirs();   // a folder where the database file goes: opening fails
        freshNoteDb();
        NoteEventService.startReload(app);
        Intent run = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NoteEventService.class, run).create().get().onHandleIntent(run);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            assertFalse(String.valueOf(item.throwable), item.throwable instanceof NullPointerException);
        }
    }
}
