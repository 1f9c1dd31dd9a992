/*
 * Runs one deferred action chosen by kind on an untyped target. The actions are showing the input
 * method picker, refreshing a layout preview, closing the permissions screen and raising the
 * keyboard, upgrading to premium, or refreshing the sound demo keyboard for any other kind.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((InputMethodManager)target).showInputMethodPicker();
                break;
            case 1:
                BaseLayoutSettingsActivity.refreshLayoutNow((BaseLayoutSettingsActivity)target);
                break;
            case 2:
                // finish() only schedules teardown, so the activity can still hand out the input
                // method service on the next line. toggleSoftInput with SHOW_IMPLICIT requests the
                // keyboard as a non-explicit request.
                GetPermissionsActivity activity = (GetPermissionsActivity)target;
                activity.finish();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 3:
                PremiumActivity.upgradePremium((PremiumActivity)target);
                break;
            default:
                SoundSettingActivity.refreshDemoKeyboard((SoundSettingActivity)target);
                break;
        }
    }
}
