/*
 * Handles buttons from two dialogs by action. Action 0 treats the target as a detail holder: it
 * logs a counter and an analytics event for accepting the not-logged-in redeem prompt, then starts
 * sign-in with request code 101. Any other action treats the target as a CustomBottomSheetDialog
 * and dismisses it.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.view.CustomBottomSheetDialog;

public final class RedeemDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int action;

    public RedeemDialogClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(action) {
            case 0:
                ThemeDetailFragment fragment = ((ThemeDetailFragment$DetailThemeHolder) target).fragment;
                CounterLogger.logCount(fragment.activity, "ar_not_login_click_accept");
                FirebaseAnalytics.logEventWithContent(fragment.activity, "ADS_REWARD", "Click button redeem not login accept");
                AuthenUtils.startAuth(fragment.activity, 101);
                break;
            default:
                // ThemeDetailMenuListener uses this branch as the report dialog's negative button.
                CustomBottomSheetDialog dialogView = (CustomBottomSheetDialog) target;
                dialogView.dismiss();
                break;

        }
    }
}
