/*
 * Click handler that leaves the setup wizard for theme settings: it logs a counter event, finishes
 * the activity, opens ThemeSettingsActivity with MainActivity beneath it, and then logs the theme
 * change.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import androidx.core.app.TaskStackBuilder;
import android.view.View;

import com.quadeno.labankey.MainActivity;

import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSettingsActivity;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ActivateLabanKeyActivity$9 implements View.OnClickListener {
    private ActivateLabanKeyActivity activity;

    ActivateLabanKeyActivity$9(ActivateLabanKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CounterLogger.log(activity, "start_op_theme");
        // Finishes the wizard first. backIntent for MainActivity is then handed to
        // TaskStackBuilder before the theme settings intent, in that order.
        activity.finish();

        Intent intent = new Intent(activity, ThemeSettingsActivity.class);
        Intent backIntent = new Intent(activity.getApplicationContext(), MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // TaskStackBuilder stacks the intents in the order they are added, so Back from theme
        // settings lands on MainActivity instead of the finished wizard.
        TaskStackBuilder.create(activity.getApplicationContext())
                .addNextIntent(backIntent)
                .addNextIntent(intent).startActivities();

        activity.logThemeChange();
    }
}
