/*
 * Full-screen dialog offering share actions for a theme as tappable cards. The two static
 * factories build it, set clickListener and show it. onClick then dismisses the dialog, logs a
 * counter event (plus an analytics event for two cards), and passes a numeric code for the chosen
 * card to clickListener. The store-share card is visible only when the constructor's flag is true.
 */
package com.quadeno.labankey.themestore.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.fragment.ThemeSelectDialogListener;

public class ShareMenuDialog extends Dialog implements android.view.View.OnClickListener {

    private DialogInterface.OnClickListener clickListener;

    public ShareMenuDialog(FragmentActivity activity, boolean showStoreShare) {
        super(activity, R.style.ShareMenuDialogStyle);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.share_menu_dialog);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        // Match-parent size over a transparent background lets the layout fill the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        this.findViewById(R.id.card_store_share).setOnClickListener(this);
        this.findViewById(R.id.card_link_share).setOnClickListener(this);
        this.findViewById(R.id.card_link_copy).setOnClickListener(this);
        this.findViewById(R.id.card_open_in_browser).setOnClickListener(this);

        if (showStoreShare) {
            this.findViewById(R.id.card_store_share).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.card_store_share).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog with the store-share card hidden, attaches the listener and shows it; the
     * returned dialog is already on screen.
     */
    public static ShareMenuDialog createAndShow(FragmentActivity activity,
                                                boolean showStoreShare,
                                                DialogInterface.OnClickListener clickListener) {
        ShareMenuDialog shareMenuDialog = new ShareMenuDialog(activity, false);
        shareMenuDialog.clickListener = clickListener;
        shareMenuDialog.show();
        return shareMenuDialog;
    }

    public static void showThemeShareMenu(FragmentActivity activity,
                                      ThemeInfo themeInfo,
                                      ThemeSelectDialogListener dialogListener) {

        boolean isShared = themeInfo.isShared;
        if (!isShared) {
            String category = themeInfo.category;
        }
        // Store sharing is offered only for a theme that is not shared and whose isCustomization()
        // returns true.
        boolean showStoreShare = !isShared && themeInfo.isCustomization();
        final ShareMenuDialog themeSelectorDialog = new ShareMenuDialog(activity, showStoreShare);
        // dialogListener is stored as the DialogInterface.OnClickListener that onClick calls.
        themeSelectorDialog.clickListener = dialogListener;
        themeSelectorDialog.show();
    }

    @Override
    public final void onClick(View view) {
        // Dismisses before dispatching, so the listener runs with the dialog already closed; a tap
        // on the open-in-browser card only dismisses, since no branch handles it.
        dismiss();

        if (view.getId() == R.id.card_link_share) {
            CounterLogger.countEvent(getContext(), "lbk_sh_lnk");
            FirebaseAnalytics.logEvent(getContext(), "lbk_invite_download_theme");
            // Codes passed as the which argument: 103 for link share, 104 for link copy, 102 for
            // store share.
            clickListener.onClick(this, 103);
        } else if (view.getId() == R.id.card_link_copy) {
            CounterLogger.countEvent(getContext(), "lbk_cp_lnk");
            clickListener.onClick(this, 104);
        } else if (view.getId() == R.id.card_store_share) {
            CounterLogger.countEvent(getContext(), "lbk_sh_st");
            FirebaseAnalytics.logEvent(getContext(), "lbk_invite_download_laban_theme");
            clickListener.onClick(this, 102);
        }
    }
}
