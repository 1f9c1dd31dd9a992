/*
 * Click handler for the second achievement icon; it opens a dialog for achievements.get(1) of the
 * owning task.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.labankey.gamification.AchievementUtils;

class ThemePreviewActivity$DoGetThemeDetails$3 implements View.OnClickListener {
    final ThemePreviewActivity$DoGetThemeDetails task;

    ThemePreviewActivity$DoGetThemeDetails$3(ThemePreviewActivity$DoGetThemeDetails task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Index 1 exists here because this listener is attached only when the binding loop reaches
        // the second entry; the dialog replaces the loadingDialog reference.
        this.task.activity.loadingDialog = AchievementUtils.createAchievementDialog(this.task.activity, this.task.achievements.get(1), false, false);
        this.task.activity.loadingDialog.show();
    }
}
