/*
 * Comparator that DoGetThemeDetails uses to order the achievements it parsed by priority.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.labankey.gamification.Achievement;

import java.util.Comparator;

class ThemePreviewActivity$DoGetThemeDetails$1 implements Comparator<Achievement> {
    final ThemePreviewActivity$DoGetThemeDetails task;

    ThemePreviewActivity$DoGetThemeDetails$1(ThemePreviewActivity$DoGetThemeDetails task) {
        this.task = task;
    }

    // Sorts in descending order of priority
    @Override
    public int compare(Achievement first, Achievement second) {
        // Example: priorities 3 and 7 give 7 - 3 = 4, a positive result, so the priority-7
        // achievement sorts ahead of the priority-3 one.
        return second.getPriority() - first.getPriority();
    }
}
