/*
 * Holds the four icon slots of one achievement row together with the adapter that created it.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import com.quadeno.labankey.themestore.adapter.AchievementAdapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.AchievementView;
import com.quadeno.inputmethod.labankey.R;

class AchievementViewHolder extends RecyclerView.ViewHolder {
    final AchievementAdapter adapter;
    AchievementView firstView;
    AchievementView secondView;
    AchievementView thirdView;
    AchievementView fourthView;

    AchievementViewHolder(AchievementAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The slots are looked up once when the holder is created, so each bind just reuses these
        // references. The bind code assumes all four ids are present in the inflated layout.
        firstView = itemView.findViewById(R.id.achievement_icon_1);
        secondView = itemView.findViewById(R.id.achievement_icon_2);
        thirdView = itemView.findViewById(R.id.achievement_icon_3);
        fourthView = itemView.findViewById(R.id.achievement_icon_4);
    }
}
