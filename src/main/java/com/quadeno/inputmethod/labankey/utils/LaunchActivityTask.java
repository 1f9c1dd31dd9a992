/*
 * For type 0, opens the app's entry screen in a fresh task and finishes the current activity; for
 * any other type, loads keyboard sounds through DemoKeyboard.loadSounds. The context is captured
 * at construction and reused in run.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadeno.labankey.DemoKeyboard;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;
import com.quadeno.labankey.settings.ui.activity.SplashActivity;

public final class LaunchActivityTask implements Runnable {
    public final Context context;

    public final int type;
    public LaunchActivityTask(final Context context,
                               int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public void run() {
        switch (type){
            // The context must be an Activity here because it is cast to finish it. A plain
            // Context would throw ClassCastException only after the new activity had already been
            // started.
            case 0: {
                final Context context = this.context;
                // When LabanKeyApp.isPreload reports true the activation screen opens, otherwise
                // the splash screen.
                final Intent intent = new Intent(context,
                        LabanKeyApp.isPreload(this.context)?
                                ActivateLabanKeyActivity.class: SplashActivity.class);
                // NEW_TASK combined with CLEAR_TASK makes the target the root of a fresh task and
                // clears the task's earlier activities; NO_ANIMATION suppresses the transition.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
                ((Activity) context).finish();
                break;
            }
            default:
                DemoKeyboard.loadSounds(context);
                break;
        }
    }
}
