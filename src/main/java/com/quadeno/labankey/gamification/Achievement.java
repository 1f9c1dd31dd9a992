/*
 * Holds one achievement's goal, points, reward, progress and claimed flag, along with a name and
 * description in English and in Vietnamese. Each getName or getDescription call picks the language
 * from the language_code string resource.
 */
package com.quadeno.labankey.gamification;

import android.content.Context;

import com.quadeno.inputmethod.labankey.R;

public class Achievement
{
    private final int index;
    private final int goal;
    private final int points;
    private final int reward;
    private final String nameEn;
    private final String descriptionEn;
    private final String nameVi;
    private final String descriptionVi;
    private float progress;
    /**
     * Set to 1 by markClaimed; the constructor stores whatever value the caller passes.
     */
    private int claimed;

    public Achievement(int index, int goal, int points, float progress, int reward,
                       String nameEn, String descriptionEn, String nameVi, String descriptionVi, int claimed)
    {
        this.index = index;
        this.goal = goal;
        this.points = points;
        this.progress = progress;
        this.reward = reward;
        this.nameEn = nameEn;
        this.descriptionEn = descriptionEn;
        this.nameVi = nameVi;
        this.descriptionVi = descriptionVi;
        this.claimed = claimed;
    }

    public final int getClaimed() {
        return claimed;
    }

    public final int getIndex() {
        return index;
    }

    public final float getProgress()
    {
        return progress;
    }

    public final int getPoints()
    {
        return points;
    }

    public final int getReward()
    {
        return reward;
    }

    public final String getName(Context context) {
        // Any code other than "vi" yields the English text.
        String language = context.getResources().getString(R.string.language_code);
        return (language.equals("vi")) ? nameVi : nameEn;
    }

    public final String getDescription(Context context) {
        String language = context.getResources().getString(R.string.language_code);
        return (language.equals("vi")) ? descriptionVi : descriptionEn;
    }

    public final int getGoal() {
        return goal;
    }

    public final void markClaimed() {
        claimed = 1;
    }

    /** The achievement's id (its index in the server's list). */
    public final int getId() {
        return index;
    }

    /** Progress as a whole percentage, 100 when reached. */
    public final int getPercentage() {
        // The cast truncates toward zero, so a progress of 99.9 gives 99.
        return (int) progress;
    }
}
