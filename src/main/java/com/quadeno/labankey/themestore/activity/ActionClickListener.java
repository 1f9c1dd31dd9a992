package com.quadeno.labankey.themestore.activity;

import android.view.View;

import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder;

/**
 * One click listener for three actions chosen by kind. The target and payload types depend on it:
 * search uses SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder and a String query, achievement uses ProfileLoadListener and
 * Achievement, reload uses UserProfileActivity and a String email. A mismatch throws
 * ClassCastException on click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public static final int KIND_EXECUTE_SEARCH = 0;
    public static final int KIND_SHOW_ACHIEVEMENT = 1;
    public static final int KIND_RELOAD = 2;
    private final int kind;
    private final Object target;
    private final Object payload;


    public ActionClickListener(int kind, Object target, Object payload){
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
    public void onClick(View view){
        switch(kind){
            case KIND_EXECUTE_SEARCH :
                final SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder holder = (SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder) target;
                String query = (String) payload;
                holder.adapter.activity.performSearch(query);
                break;
            case KIND_SHOW_ACHIEVEMENT :
                ProfileLoadListener profileLoadListener = (ProfileLoadListener) target;
                Achievement achievement = (Achievement) payload;
                profileLoadListener.activity.achievementDialog = AchievementUtils
                        .showAchievementDialog(profileLoadListener.activity,
                                achievement, false, false);
                // The dialog is kept on the activity field so the activity can reach it later.
                profileLoadListener.activity.achievementDialog.show();
                break;
            // Handles KIND_RELOAD and also any unlisted kind.
            default :
                UserProfileActivity.reloadProfile((UserProfileActivity) target, (String) payload);
        }
    }

}
