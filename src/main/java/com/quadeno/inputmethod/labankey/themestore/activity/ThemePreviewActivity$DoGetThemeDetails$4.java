/*
 * Click handler for the third achievement icon; it opens a dialog for achievements.get(2) of the
 * owning task.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.labankey.gamification.AchievementUtils;

class ThemePreviewActivity$DoGetThemeDetails$4 implements View.OnClickListener {
    final ThemePreviewActivity$DoGetThemeDetails task;

    ThemePreviewActivity$DoGetThemeDetails$4(ThemePreviewActivity$DoGetThemeDetails task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Index 2 exists because this listener is attached only when the list has a third entry;
        // the dialog is stored in loadingDialog and shown.
        this.task.activity.loadingDialog = AchievementUtils.createAchievementDialog(this.task.activity, this.task.achievements.get(2), false, false);
        this.task.activity.loadingDialog.show();
    }
}
