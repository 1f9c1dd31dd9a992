package com.quadeno.labankey.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.ServicesStandIn;
import standin.StandInServer;

/** NoticeService's alarm run fetches the notices into notice.db, where the keyboard reads them, and books the next run a day later. */
@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {
    @Before
    public void server() throws Exception {
        StandInServer.start();
        ServicesStandIn.register();
    }

    private static Intent alarmIntent(AlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void scheduledRunStoresNoticesForTheKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NoticeService.scheduleWork(app, 0);
        Intent run = alarmIntent(alarms);
        assertEquals(NoticeService.class.getName(), run.getComponent().getClassName());

        long start = System.currentTimeMillis();
        Robolectric.buildService(NoticeService.class, run).create().get().onHandleIntent(run);

        Notice notice = NoticeDb.getInstance(app).getNoticeById(501);
        assertNotNull(notice);
        assertEquals("Giao diện mới", notice.getTitleVi());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(NoticeService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(next.getTriggerAtMs() >= start + AlarmManager.INTERVAL_DAY);
    }
}
