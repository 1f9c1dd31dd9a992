/*
 * Closes the premium screen and its dialog when a view is clicked, optionally first launching
 * MainActivity with an EventBase extra built from fixed values.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.view.View;

import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.view.CustomDialog;

public final class PremiumCloseClickListener implements View.OnClickListener {
    public final PremiumActivity activity;
    public final boolean sendEvent;
    public final CustomDialog dialog;

    public PremiumCloseClickListener(PremiumActivity activity, boolean sendEvent, CustomDialog dialog) {
        this.activity = activity;
        this.sendEvent = sendEvent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PremiumActivity activity = this.activity;
        if (this.sendEvent) {
            EventBase event = new EventBase();
            event.setGroupId("0");
            event.setTitle(activity.getString(2131886714));
            event.setActionType(4);
            Intent intent = new Intent(activity, MainActivity.class);
            // Each addFlags call ORs into the flags already set, so the three calls combine rather
            // than replace one another.
            intent.addFlags(32768);
            intent.addFlags(67108864);
            intent.addFlags(268435456);
            intent.putExtra("MainActivity.EXTRA_EVENT", event);
            activity.startActivity(intent);
        }
        // finish() runs whether or not an event was sent, and the dialog is dismissed after it.
        activity.finish();
        this.dialog.dismiss();
    }
}
