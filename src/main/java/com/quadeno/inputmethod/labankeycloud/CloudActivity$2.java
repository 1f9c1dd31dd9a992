/*
 * Handles taps on the restore button by logging an "rst" counter. When idle, it asks for
 * confirmation in a dialog whose OK button starts the restore through CloudActivity$7. While busy,
 * it only toasts the current status text.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.text.TextUtils;
import android.view.View;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class CloudActivity$2 implements View.OnClickListener
{
    private CloudActivity activity;

    CloudActivity$2(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public void onClick(View v)
    {
        CounterLogger.log(activity.getApplicationContext(), "rst", 1);
        if (!activity.busy)
        {
            CustomDialog alertDialog = new CustomDialog(activity);
            alertDialog.setDialogTitle(R.string.app_name);
            alertDialog.setMessageText(R.string.restore_message_first_part);
            // Cancel gets no listener, so closing the dialog that way starts no restore and leaves
            // the screen idle.
            alertDialog.setNegativeButton(R.string.cancel, null);
            alertDialog.setPositiveButton(R.string.ok, new CloudActivity$7(activity));
            alertDialog.show();
        }
        else
        {
            if (!TextUtils.isEmpty(activity.statusText.getText()))
            {
                activity.showToast(activity.statusText.getText().toString());
            }
        }
    }
}
