/*
 * Handles the connect button. Online, it opens DriveAuthActivity with request code 1, and
 * CloudActivity.onActivityResult answers that code by refreshing its state. Offline, it only shows
 * a toast.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Intent;
import android.view.View;

class CloudActivity$3 implements View.OnClickListener
{
    private CloudActivity activity;

    CloudActivity$3(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public void onClick(View view)
    {
        if (LabanKeyUtils.isNetworkAvailable(activity.context))
        {
            activity.startActivityForResult(new Intent(activity, DriveAuthActivity.class), 1);
        }
        else
        {
            activity.showToast(activity.getString(R.string.no_internet_connection));
        }
    }
}
