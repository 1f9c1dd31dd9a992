/*
 * Full-screen, transparent dialog that offers share actions for a theme and reports the chosen
 * action to a caller's listener. Callers use the static show method, which builds the menu,
 * attaches the listener and shows it. On a tap, onClick dismisses the menu, logs a counter, and
 * passes one of the ACTION_ constants to the listener as its "which" argument.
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

class MoreThemeAdapter$ShareMenu extends Dialog implements View.OnClickListener {
    /**
     * These values reach the listener as "which" and are matched in the theme holder's share
     * handler, so any change must be made in both places.
     */
    public static final int ACTION_SHARE = 103;
    public static final int ACTION_COPY = 104;
    public static final int ACTION_MOCKUP = 105;
    private DialogInterface.OnClickListener listener;

    public static void show(Context context, boolean isSharedTheme, DialogInterface.OnClickListener listener) {
        MoreThemeAdapter$ShareMenu menu = new MoreThemeAdapter$ShareMenu(context, isSharedTheme);
        // The listener is set before show, because onClick calls it without checking for null.
        menu.listener = listener;
        menu.show();
    }

    private MoreThemeAdapter$ShareMenu(Context context, boolean isSharedTheme) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_popup);

        Window window = getWindow();
        // The window fills the screen with a transparent background, so the layout draws its own
        // backdrop and uses the transition animation style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.WindowAnimationTransition;

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.mockup).setOnClickListener(this);

        // Mockup is only offered for shared themes
        if (isSharedTheme) {
            findViewById(R.id.mockup).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mockup).setVisibility(View.GONE);
        }

        // The share-image entry is always hidden, whatever the theme kind.
        findViewById(R.id.share_image).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so an action that opens another screen
        // or dialog does not appear under this menu.
        this.dismiss();

        if (v.getId() == R.id.share) {
            CounterLogger.logCount(getContext(), "lbk_sh_lnk");

            listener.onClick(this, ACTION_SHARE);
        } else if (v.getId() == R.id.copy) {
            CounterLogger.logCount(getContext(), "lbk_cp_lnk");

            listener.onClick(this, ACTION_COPY);
        } else if (v.getId() == R.id.mockup) {
            CounterLogger.logCount(getContext(), "lbk_tk_scr");

            listener.onClick(this, ACTION_MOCKUP);
        }
    }
}
