package com.quadeno.labankey.service.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The set-up dialog's button opens the system's keyboard settings and the monitor that brings the user back. */
@RunWith(RobolectricTestRunner.class)
public class BackToSetupMonitorServiceTest {
    @Test
    public void setupDialogMonitorReturnsToActivationOnceTheKeyboardIsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabanKeyUtils.showSetupDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Intent monitor = shadowOf(activity).getNextStartedService();
        assertEquals(BackToSetupMonitorService.class.getName(), monitor.getComponent().getClassName());

        BackToSetupMonitorService service = Robolectric.buildService(BackToSetupMonitorService.class, monitor).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "LabanKey", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivateLabanKeyActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("CALL_FROM_MONITOR_SERVICE", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
