/*
 * Click listener that starts the login activity with request code 101 and slides the given view
 * down out of sight over 300 ms.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.Utils;

class ThemePreviewActivity$10 implements View.OnClickListener {
    final ThemePreviewActivity activity;
    final View view;

    ThemePreviewActivity$10(ThemePreviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Utils.startLoginActivity(activity, 101);
        // Moving it down by its own height puts it fully below where it stood, and the end action
        // then removes it from layout.
        view.animate().translationY(view.getHeight()).withEndAction(new ThemePreviewActivity$10$1(this)).setDuration(300);
    }
}
