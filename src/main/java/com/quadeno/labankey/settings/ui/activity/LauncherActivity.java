/*
 * Entry launcher that runs once and closes: it stamps the current time in default shared
 * preferences, cancels notification 4007, logs an analytics event when opened with ACTIVE_NOTIFY,
 * then opens the main screen if the keyboard is already the default input method and otherwise an
 * activation or splash screen, and finishes itself.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;

import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.service.WorkerService;

import me.zalo.startuphelper.StartupHelperUtil;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches WorkerService's static state; the value itself is unused
        int jobId = WorkerService.defaultValue;

        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("notify_active_laban", System.currentTimeMillis()).apply();

        NotificationManagerCompat.from(this).cancel(4007);
        if (getIntent().getBooleanExtra("ACTIVE_NOTIFY", false)) {
            FirebaseAnalytics.logEvent(this, "lbk_show_activate_notif_clicked");
        }

        if (!ImfUtils.isDefaultInputMethod(this)) {
            // Preload installs go straight to ActivateLabanKeyActivity; others go through
            // SplashActivity first.
            startActivity(new Intent(this, LabanKeyApp.isPreload(this) ? ActivateLabanKeyActivity.class : SplashActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }

        StartupHelperUtil.k(this);
        finish();
    }

}
