/*
 * Sends a click on a theme detail screen to one of three actions, picked by the type given at
 * construction: the main action button, sharing, or redeeming the theme with the user's points.
 * Each action reads the theme, the activity and the share dialog from the fragment reached through
 * the holder. Sharing reuses a dialog already stored on the fragment, and otherwise builds one to
 * suit the theme's class and stores it back on the fragment. Redeeming only acts on LabanThemeInfo
 * themes and branches on login state and then on the point balance.
 */
package com.quadeno.labankey.themestore.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.themestore.view.ShareMenuDialog;
import com.quadeno.labankey.user.RequestClickListener;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.CustomDialog;

public final class DetailThemeClickListener implements View.OnClickListener {
    /**
     * Type of Detail Theme Click Listener: 0 calls
     * {@link ThemeDetailFragment$DetailThemeHolder#onActionButtonClick}, 1 shares the theme,
     * anything else redeems the theme with the user's points.
     */
    public final int type;
    /**
     * Gives access to the detail fragment whose theme, activity and dialogs every branch uses.
     */
    public final ThemeDetailFragment$DetailThemeHolder holder;

    public DetailThemeClickListener(ThemeDetailFragment$DetailThemeHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                ThemeDetailFragment$DetailThemeHolder.onActionButtonClick(holder);
                break;
            case 1: {
                ThemeDetailFragment fragment = holder.fragment;
                // With no theme loaded yet, a share click does nothing.
                if (fragment.theme != null) {
                    // A dialog built by an earlier click is reused, and it is only shown again
                    // when it is not already on screen.
                    if (fragment.shareDialog != null) {
                        if (!fragment.shareDialog.isShowing()) {
                            fragment.shareDialog.show();
                        }
                    } else if (fragment.theme instanceof MySharedThemeInfo && ((MySharedThemeInfo) fragment.theme).status != 1) {
                        // A shared theme of the user's own with a status other than 1 gets a toast
                        // instead of a share menu.
                        Context context = fragment.activity;
                        Toast.makeText(context, context.getString(2131886629), Toast.LENGTH_SHORT).show();
                    } else if (fragment.theme instanceof LabanThemeInfo) {
                        LabanThemeInfo info = (LabanThemeInfo) fragment.theme;
                        String[] images = info.screenshots;
                        // Two or more screenshots turn on the multi-image option; one screenshot
                        // or a null array gives false.
                        boolean hasManyImages = images != null && images.length > 1;
                        // Storing the dialog on the fragment lets later clicks reuse it through
                        // the branch above.
                        fragment.shareDialog = ShareMenuDialog.createAndShow(fragment.activity, hasManyImages, new DetailActionCallback(0, holder, info));
                    } else if (fragment.theme instanceof SharedThemeInfo) {
                        // Themes of this class always open the share menu with the multi-image
                        // option off.
                        fragment.shareDialog = ShareMenuDialog.createAndShow(fragment.activity, false, new ThemeDetailFragment$DetailThemeHolder$1(holder));
                    }
                }
                break;
            }
            default: {
                ThemeDetailFragment fragment = holder.fragment;
                // Any theme other than LabanThemeInfo makes a redeem click do nothing.
                if (fragment.theme instanceof LabanThemeInfo) {
                    LabanThemeInfo info = (LabanThemeInfo) fragment.theme;
                    UserInfo userInfo = UserInfo.getInstance(fragment.activity);
                    double points = userInfo.getPoints();
                    // A user who is not logged in gets logged to the counter and analytics events,
                    // then sees a dialog whose negative button cancels and whose positive button
                    // is handled by HolderDialogListener.
                    if (!userInfo.isLoggedIn()) {
                        CounterLogger.log(fragment.activity, "ar_not_login_click");
                        FirebaseAnalytics.logEvent(fragment.activity, "ADS_REWARD", "Click button redeem not login");
                        CustomDialog dialog = new CustomDialog(fragment.activity);
                        dialog.setTitleText(fragment.activity.getString(2131886616));
                        dialog.setMessageText(fragment.activity.getString(2131886157));
                        dialog.addButton(-2, fragment.activity.getString(2131886204), new DialogCancelListener(0));
                        dialog.addButton(-1, fragment.activity.getString(2131886477), new HolderDialogListener(holder, 0));
                        dialog.show();
                    } else if (points >= info.rating) {
                        // The progress dialog is not shown here; it goes to the request listener
                        // and to the callback.
                        ProgressDialog progressDialog = new ProgressDialog(fragment.activity, 2131952092);
                        progressDialog.setMessage(fragment.activity.getString(2131887006));
                        FragmentActivity activity = fragment.activity;
                        ThemeDetailCallback callback = new ThemeDetailCallback(holder, progressDialog);
                        CustomDialog confirmDialog = new CustomDialog(activity);
                        // The confirm message includes the price, formatted by BillingHelper.
                        confirmDialog.setMessageText(activity.getString(2131886993, BillingHelper.formatPrice(Double.valueOf(info.rating))));
                        // Confirming hands the theme, the progress dialog and the callback to
                        // RequestClickListener, which sends the redeem request.
                        confirmDialog.addButton(-1, activity.getString(2131886655), new RequestClickListener(activity, progressDialog, info, callback));
                        // The cancel button has no listener, so it only closes the dialog.
                        confirmDialog.addButton(-2, activity.getString(2131886204), null);
                        confirmDialog.show();
                    } else {
                        Context context = fragment.activity;
                        // With too few points, only an information dialog is shown.
                        CustomDialog.createInfoDialog(context, context.getString(2131886990), fragment.activity.getString(2131886616)).show();
                    }
                }
                break;
            }
        }
    }
}
