/*
 * Like-button handler. It reads from the local database whether the theme is liked, sends the
 * opposite state through the store API, then redraws the like button.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;

class ThemePreviewActivity$4 implements View.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$4(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The current state comes from the database record for the theme's id, not from how the
        // button looks.
        boolean isLiked = DBHelper.getInstance(activity.getApplicationContext()).isThemeLiked(activity.getThemeId());
        StoreApi$ThemeStore.setLiked(activity.getApplicationContext(), activity.getThemeId(), !isLiked);
        activity.updateLikeButton();
    }
}
