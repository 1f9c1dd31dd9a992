/*
 * Share menu dialog that covers the whole screen and offers link sharing, link copying and an
 * optional more option. openShareMenu builds it, stores the caller's listener and shows it. Each
 * click dismisses the dialog, logs a counter event and reports a choice code to that listener,
 * while cancel only dismisses.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemePreviewActivity$ShareMenu extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener listener;

    /**
     * The constructor is private, so this is the only entry point, and the listener is set before
     * show, so any click finds it assigned.
     */
    public static void openShareMenu(Context context, boolean hideMore, DialogInterface.OnClickListener listener) {
        ThemePreviewActivity$ShareMenu menu = new ThemePreviewActivity$ShareMenu(context, hideMore);
        menu.listener = listener;
        menu.show();
    }

    private ThemePreviewActivity$ShareMenu(Context context, boolean hideMore) {
        super(context);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.element_share_menu);
        Window window = this.getWindow();
        // -1 by -1 means match parent in both directions, and color 0 is fully transparent, so
        // only the inflated layout is visible.
        window.setLayout(-1, -1);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getAttributes().windowAnimations = 2131886865;
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.facebook).setOnClickListener(this);
        this.findViewById(R.id.copy).setOnClickListener(this);
        this.findViewById(R.id.more).setOnClickListener(this);
        if(hideMore) {
            this.findViewById(R.id.more).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.more).setVisibility(View.VISIBLE);
        }

        // The instagram option is hidden in every case.
        this.findViewById(R.id.instagram).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
        if(view.getId() == R.id.facebook) {
            CounterLogger.log(this.getContext(), "lbk_sh_lnk");
            // Codes sent as the which argument: 103 for facebook, 104 for copy and 105 for more.
            this.listener.onClick(this, 103);
        } else if(view.getId() == R.id.copy) {
            CounterLogger.log(this.getContext(), "lbk_cp_lnk");
            this.listener.onClick(this, 104);
        } else if(view.getId() == R.id.more) {
            CounterLogger.log(this.getContext(), "lbk_tk_scr");
            this.listener.onClick(this, 105);
        }

    }
}
