/*
 * Runs one of five deferred actions picked by type, on a target whose class depends on that type:
 * a ThemeDetailFragment, a DetailThemeHolder, a View, a ThemeListFragment or a BasePagingFragment.
 */
package com.quadeno.labankey.themestore.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.quadeno.inputmethod.labankey.R;

public final class ThemeDetailRunnable implements Runnable {
    /**
     * Type of Theme Detail Runnable: 0 downloads the theme, 1 shows the login invitation once,
     * 2 hides the given view, 3 refreshes a theme list, anything else shows the fragment's error view.
     */
    public final int type;
    /**
     * Cast to the class its type expects, so a mismatched target throws ClassCastException when
     * the runnable runs.
     */
    public final Object target;

    public ThemeDetailRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ThemeDetailFragment.class.cast(target).downloadTheme();
                break;
            case 1: {
                ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) target;
                ThemeDetailFragment fragment = holder.fragment;
                View view = fragment.activity.findViewById(2131363171);
                // The invitation is only shown while hidden, which keeps a second run from
                // restarting the animation on a visible view.
                if (view.getVisibility() == View.GONE) {
                    // Records in preferences that the login invitation was shown.
                    fragment.preferences.edit().putBoolean("invite_login", true).apply();
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.invite_slide_in));
                    // Tapping the invitation slides it away and starts login, through
                    // ThemeItemClickListener type 5.
                    view.setOnClickListener(new ThemeItemClickListener(5, holder, view));
                }
                break;
            }
            case 2:
                ((View) target).setVisibility(View.GONE);
                break;
            case 3:
                ThemeListFragment.class.cast(target).refresh();
                break;
            default:
                View errorView = ((BasePagingFragment) target).errorView;
                // The error view may not exist, so nothing happens when it is null.
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
