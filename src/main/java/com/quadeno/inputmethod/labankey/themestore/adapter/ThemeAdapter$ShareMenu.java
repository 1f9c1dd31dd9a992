/*
 * Full-screen, untitled share dialog that slides in and reports the chosen option to a
 * caller-supplied listener. The codes are 103 (share link), 104 (copy link) or 105 (screenshot).
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemeAdapter$ShareMenu extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener listener;

    public static void launch(Context context, boolean isShared, DialogInterface.OnClickListener listener) {
        ThemeAdapter$ShareMenu dialog = new ThemeAdapter$ShareMenu(context, isShared);
        // The listener is set before show(), so no click can reach onClick while it is still null.
        dialog.listener = listener;
        dialog.show();
    }

    private ThemeAdapter$ShareMenu(Context context, boolean isShared) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_menu);

        Window window = getWindow();
        // The window fills the screen with a transparent background, so taps outside the menu land
        // on the background view, which only dismisses.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.DialogSlideAnim;
        findViewById(R.id.share_option_background).setOnClickListener(this);
        findViewById(R.id.button_share_link).setOnClickListener(this);
        findViewById(R.id.button_copy_link).setOnClickListener(this);
        findViewById(R.id.button_share_screenshot).setOnClickListener(this);

        // The screenshot option appears only when the caller marks the theme as shared. The
        // button_share_fb view is always hidden.
        if (isShared) {
            findViewById(R.id.button_share_screenshot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.button_share_screenshot).setVisibility(View.GONE);
        }

        findViewById(R.id.button_share_fb).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first. The background view matches no branch, so it closes the
        // menu without calling the listener.
        dismiss();
        if (v.getId() == R.id.button_share_link) {
            CounterLogger.logCount(getContext(), "lbk_sh_lnk");
            listener.onClick(this, 103);
        } else if (v.getId() == R.id.button_copy_link) {
            CounterLogger.logCount(getContext(), "lbk_cp_lnk");
            listener.onClick(this, 104);
        } else if (v.getId() == R.id.button_share_screenshot) {
            CounterLogger.logCount(getContext(), "lbk_tk_scr");
            listener.onClick(this, 105);
        }
    }
}
