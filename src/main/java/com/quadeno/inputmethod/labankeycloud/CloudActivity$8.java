/*
 * Receives the restore outcome and stores success in restored, which later decides the activity's
 * result code. It toasts success or failure, then a second toast about shortcuts, reloading the
 * shortcut manager when needUpdate is true. It ends by clearing busy and the status line.
 */
package com.quadeno.inputmethod.labankeycloud;

import com.quadeno.inputmethod.labankey.ShortcutManager;

class CloudActivity$8 implements CloudActivity$RestoreCallBack
{
    private CloudActivity activity;

    CloudActivity$8(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public final void onRestoreResult(boolean isSuccess, boolean needUpdate)
    {
        activity.restored = isSuccess;
        if (isSuccess)
        {
            activity.showToast(activity.getString(R.string.restore_success));
        }
        else
        {
            activity.showToast(activity.getString(R.string.restore_failed));
        }
        if (needUpdate)
        {
            activity.showToast(activity.getString(R.string.retore_shortcut_require_restart));
            ShortcutManager.getInstance().reload();
        }
        else
        {
            activity.showToast(activity.getString(R.string.retore_no_shortcut));
        }
        activity.busy = false;
        activity.statusText.setText("");
    }
}
