/*
 * Holds the four achievement views of one adapter row. They are looked up once, when the holder is
 * built, so binding does not search the view again. Each cast assumes the view under that ID is an
 * AchievementView.
 */
package com.quadeno.labankey.themestore.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.AchievementView;

class AchievementAdapter$ViewHolder extends RecyclerView.ViewHolder {
    AchievementView firstView;
    AchievementView secondView;
    AchievementView thirdView;
    AchievementView fourthView;

    AchievementAdapter$ViewHolder(View view) {
        super(view);
        this.firstView = (AchievementView) view.findViewById(2131361923);
        this.secondView = (AchievementView) view.findViewById(2131361924);
        this.thirdView = (AchievementView) view.findViewById(2131361925);
        this.fourthView = (AchievementView) view.findViewById(2131361926);
    }
}
