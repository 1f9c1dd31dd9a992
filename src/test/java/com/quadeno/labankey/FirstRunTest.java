package com.quadeno.labankey;

import static com.quadeno.labankey.themestore.ScreenWait.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.service.WorkerService;
import com.quadeno.labankey.service.monitor.BackToSettingsMonitorService;
import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;
import com.quadeno.labankey.settings.ui.activity.LauncherActivity;
import com.quadeno.labankey.settings.ui.activity.SplashActivity;
import com.quadeno.labankey.view.SettingItemView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import standin.AppStandIn;
import standin.StandInServer;

/** Job A1: the first run LauncherActivity → SplashActivity → ActivateLabanKeyActivity → MainActivity, and the activation reminder. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private Application app;
    private InputMethodInfo ime;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppStandIn.register();
        app = RuntimeEnvironment.getApplication();
        ime = new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "LabanKey", null);
    }

    private void enableKeyboard(boolean asDefault) {
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        if (asDefault) Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void newUserIsLedThroughActivationToTheMainScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        SplashActivity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        idle(900);
        assertNull("the splash stays a second", shadowOf(app).getNextStartedActivity());
        idle(200);
        Intent activate = shadowOf(app).getNextStartedActivity();
        assertTrue(splashScreen.isFinishing());
        assertEquals(ActivateLabanKeyActivity.class.getName(), activate.getComponent().getClassName());

        ActivityController<ActivateLabanKeyActivity> c = Robolectric.buildActivity(ActivateLabanKeyActivity.class, activate).setup();
        ActivateLabanKeyActivity screen = c.get();
        // the steps read in Vietnamese; the language button switches the buttons and the shown page to English
        TextView step = screen.findViewById(R.id.settings_btn), pageTitle = screen.findViewById(R.id.title);
        assertEquals("Bật bàn phím|Chào mừng bạn", step.getText() + "|" + pageTitle.getText());
        screen.findViewById(R.id.language_btn).performClick();
        assertEquals("Enable keyboard|Welcome", step.getText() + "|" + pageTitle.getText());
        // step 1: the button opens the system's input method settings
        screen.findViewById(R.id.settings_btn).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        c.pause().stop();
        // meanwhile the monitor it started brings the user back once the keyboard is enabled
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(BackToSettingsMonitorService.class.getName(), monitor.getComponent().getClassName());
        BackToSettingsMonitorService service = Robolectric.buildService(BackToSettingsMonitorService.class, monitor).create().get();
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        enableKeyboard(false);
        idle(1000);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivateLabanKeyActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("CALL_FROM_MONITOR_SERVICE", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // back with the keyboard enabled: step 2 shows, the picker opens
        c.restart().resume();
        screen.onWindowFocusChanged(true);
        idle(400);
        assertEquals(View.GONE, screen.findViewById(R.id.settings_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.done_btn).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // picked: the main screen opens in a new task and the activation screen closes
        enableKeyboard(true);
        screen.onWindowFocusChanged(true);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(screen.isFinishing());
        // in the language picked above: English tab labels and settings group titles
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(0);
        assertEquals("Themes", ((TextView) home.tabLayout.findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Account", ((TextView) home.settingsFragment.getView().findViewById(R.id.llAccount).findViewById(R.id.title)).getText().toString());
        // the themes tab's store: the message and button it shows offline
        ViewGroup offline = home.themesFragment.getView().findViewById(R.id.fl_error);
        assertEquals("Please check your internet connection", ((TextView) offline.getChildAt(0)).getText().toString());
        assertEquals("Retry", ((TextView) offline.findViewById(R.id.btn_error_retry)).getText().toString());
        // the settings hub's reset row and its dialog
        View hub = home.getWindow().getDecorView();
        hub.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        hub.layout(0, 0, 480, 800);
        SettingItemView support = ReflectionHelpers.getField(home.settingsFragment, "supportSettingsView");
        ViewGroup rows = support.findViewById(R.id.recycler);
        View reset = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Reset settings".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.title_text)).getText())) reset = rows.getChildAt(i);
        }
        assertNotNull("the reset row", reset);
        reset.findViewById(R.id.item_container).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String word : new String[] {"Reset settings", "Reset every setting to its default?", "Reset", "Cancel"}) {
            assertNotNull(word, findText(dialog, word));
        }

        // a user whose keyboard is set goes from the launcher straight to the main screen
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monitorGivesUpAfterAMinute() {
        BackToSettingsMonitorService service = Robolectric.buildService(BackToSettingsMonitorService.class).create().get();
        idle(59000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(2000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        enableKeyboard(false);
        idle(2000);
        assertNull("stopped: enabling later opens nothing", shadowOf(app).getNextStartedActivity());
    }

    /** WorkerService job 9001 as the scheduler starts it (IntentService on its own thread). */
    private void runDailyJob() {
        WorkerService service = Robolectric.buildService(WorkerService.class,
                new Intent(app, WorkerService.class).putExtra("WorkerService.ACTION", 9001)).create().startCommand(0, 1).get();
        Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(looper).idle();
    }

    private void setLastReminder(long ageMillis) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("notify_active_laban", System.currentTimeMillis() - ageMillis).commit();
    }

    @Test
    public void activationReminderComesEveryRepeatDaysUntilTheKeyboardIsSet() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long day = 24L * 60 * 60 * 1000;
        runDailyJob();   // first run: only records the time
        assertEquals(0, shadowOf(nm).size());
        setLastReminder(day + day / 2);   // the server's list says every 2 days
        runDailyJob();
        assertEquals(0, shadowOf(nm).size());
        setLastReminder(3 * day);
        runDailyJob();
        Notification n = shadowOf(nm).getNotification(4007);
        assertNotNull(n);
        assertNotNull("posted on a channel that exists (else Android drops it)", nm.getNotificationChannel(n.getChannelId()));
        assertEquals("Bạn chưa bật bàn phím", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("the list's image is shown", n.extras.get(Notification.EXTRA_PICTURE));
        ShadowPendingIntent click = shadowOf(n.contentIntent);
        assertEquals(LauncherActivity.class.getName(), click.getSavedIntent().getComponent().getClassName());
        assertTrue(click.getSavedIntent().getBooleanExtra("ACTIVE_NOTIFY", false));

        // the tap opens the launcher, which dismisses it and restarts the wait
        Robolectric.buildActivity(LauncherActivity.class, click.getSavedIntent()).setup();
        assertNull(shadowOf(nm).getNotification(4007));
        assertTrue(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(app).getLong("notify_active_laban", 0) < 60000);

        // none once the keyboard is the default one
        enableKeyboard(true);
        setLastReminder(3 * day);
        runDailyJob();
        assertFalse(shadowOf(nm).size() > 0);
    }
}
