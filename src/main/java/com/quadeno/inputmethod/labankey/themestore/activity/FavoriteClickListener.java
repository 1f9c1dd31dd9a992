/*
 * Toggles whether the previewed theme is liked when the favorite button is clicked. It stores the
 * flipped state through the store API and refreshes the activity's favorite display. When the
 * theme has just become liked, it also swaps the icon and plays a scale animation.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.animation.Animator;
import android.view.View;

import com.quadeno.inputmethod.labankey.ViewAnimHelper;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;

class FavoriteClickListener implements View.OnClickListener {
    private ThemePreviewActivity activity;

    FavoriteClickListener(ThemePreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // The state is read before writing, so !liked is the new value, and it also decides below
        // whether to animate.
        final boolean liked = DBHelper.getInstance(activity.getApplicationContext()).isLiked(activity.getThemeId());
        StoreApi$ThemeStore.setThemeLiked(activity.getApplicationContext(), activity.getThemeId(), !liked);
        activity.updateFavoriteState();

        if (!liked) {
            activity.favoriteButton.setImageResource(2130838607);

            // Scaling X and Y with identical arguments and playing them together keeps the icon's
            // proportions throughout.
            Animator animator = ViewAnimHelper.playTogether(ViewAnimHelper.scaleX(activity.favoriteButton, 350, 1, 1.5f, 2.2f, 1.4f, 1), ViewAnimHelper.scaleY(activity.favoriteButton, 350, 1, 1.5f, 2.2f, 1.4f, 1));
            animator.addListener(new AnimationEndListener(activity));
            animator.start();
        }
    }
}
