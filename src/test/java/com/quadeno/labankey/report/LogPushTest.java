package com.quadeno.labankey.report;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.quadeno.labankey.service.WorkerService;

import com.quadeno.labankey.AppSingletons;
import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.stat.StatLogger;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.LogStandIn;
import standin.StandInServer;

/**
 * A13: the keystrokes of a typing session are logged, and the log job pushes them to the log server; the keyboard's
 * daily open check counts the first start of a new day.
 */
@RunWith(RobolectricTestRunner.class)
public class LogPushTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        LogStandIn.register();
        AppSingletons.reset();
    }

    @Test
    public void typedKeysArePushedByTheLogJob() throws Exception {
        pushLogs();   // what earlier sessions left
        int before = LogStandIn.counter("ks");
        LogDb logDb = LogDb.getInstance(RuntimeEnvironment.getApplication());
        int opens = logDb.getStatLogs().size();   // (the instance outlives the tests before)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("AL.LAST_TIME_OPEN_APP", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS).apply();   // opened yesterday
        TypingSession.typeAndHide("xin chaof ");
        pushLogs();
        assertEquals(10, LogStandIn.counter("ks") - before);
        for (int i = 0; i < 200 && logDb.getStatLogs().size() == opens; i++) Thread.sleep(50);   // on its own thread
        assertEquals(opens + 1, logDb.getStatLogs().size());
    }

    @Test
    public void lastOpenAYearAgoCountsAsANewDay() throws Exception {
        LogDb logDb = LogDb.getInstance(RuntimeEnvironment.getApplication());
        int opens = logDb.getStatLogs().size();
        Calendar lastOpen = Calendar.getInstance();
        lastOpen.add(Calendar.YEAR, -1);   // same day of the month, a year ago
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("AL.LAST_TIME_OPEN_APP", lastOpen.getTimeInMillis()).apply();
        StatLogger.runDailyOpenCheck(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && logDb.getStatLogs().size() == opens; i++) Thread.sleep(50);   // on its own thread
        assertEquals(opens + 1, logDb.getStatLogs().size());
    }

    private static void pushLogs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerService.class).putExtra("WorkerService.ACTION", 9002);
        WorkerService service = Robolectric.buildService(WorkerService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }
}
