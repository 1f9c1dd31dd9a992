/*
 * Click handler for the first achievement icon in the theme preview; it opens a dialog for
 * achievements.get(0) of the owning task.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.labankey.gamification.AchievementUtils;

class ThemePreviewActivity$DoGetThemeDetails$2 implements View.OnClickListener {
    final ThemePreviewActivity$DoGetThemeDetails task;

    ThemePreviewActivity$DoGetThemeDetails$2(ThemePreviewActivity$DoGetThemeDetails task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // The new dialog is stored in activity.loadingDialog, replacing whatever reference that
        // field held before, and is then shown.
        this.task.activity.loadingDialog = AchievementUtils.createAchievementDialog(this.task.activity, this.task.achievements.get(0), false, false);
        this.task.activity.loadingDialog.show();
    }
}
