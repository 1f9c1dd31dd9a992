/*
 * Handles the result of a user profile fetch for UserProfileActivity. It fills the level view, the
 * count views and the achievement icons from the JSON response, then either attaches a
 * UserProfileFragment or switches the activity to its empty or error state. It writes straight
 * into the activity's package-private views, so it must run after onCreate has bound them. Each
 * achievement icon gets an ActionClickListener that uses this listener to reach the activity when
 * it shows the dialog.
 */
package com.quadeno.labankey.themestore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.fragment.UserProfileFragment;
import com.quadeno.labankey.themestore.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileLoadListener implements ResponseListener<JSONObject> {
    final UserProfileActivity activity;
    /**
     * This is the email the fetch was made for, and it is passed to the fragment when another
     * user's profile is shown.
     */
    final String userEmail;


    ProfileLoadListener(UserProfileActivity activity, String userEmail) {
        this.activity = activity;
        this.userEmail = userEmail;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A null response, or a missing or mistyped key that raises JSONException, falls through
        // to showErrorState below. Views updated before the failing key keep their new values.
        if (response != null) {
            try {
                activity.loadingView.setVisibility(View.GONE);
                LayoutInflater inflater = LayoutInflater.from(activity);
                JSONObject achievements = response.getJSONObject("achievements");

                String levelText = activity.getString(R.string.level) + " " + achievements.getInt("level");
                activity.levelView.setText(levelText);
                int approvedCount = response.getInt("theme_approved_total");
                activity.approvedCountView.setText(Utils.abbreviateCount(approvedCount));
                activity.downloadedCountView.setText(Utils.abbreviateCount(response.getInt("theme_downloaded_total")));
                activity.likedCountView.setText(Utils.abbreviateCount(response.getInt("theme_liked_total")));
                JSONArray achievementList = achievements.getJSONArray("achievements");
                // An empty achievement list hides the section, and the loop below then adds no
                // icons.
                if (achievementList.length() == 0) {
                    activity.achievementsSection.setVisibility(View.GONE);
                }

                // The container is cleared first so a reload replaces the icons instead of adding
                // a second set.
                activity.achievementsContainer.removeAllViews();
                for (int i = 0; i < achievementList.length(); i++) {
                    JSONObject achievementData = achievementList.getJSONObject(i);
                    int achievementId = achievementData.getInt("id");
                    Achievement achievement = AchievementUtils.parseAchievement(achievementData);
                    ImageView imageView = (ImageView) inflater
                            .inflate(R.layout.achievement_item, activity.achievementsContainer, false);
                    imageView.setImageResource(AchievementUtils.getAchievementIcon(achievementId));
                    // This listener is passed as the click target so the dialog can be stored on,
                    // and shown from, its activity.
                    imageView.setOnClickListener(
                            new ActionClickListener(ActionClickListener.KIND_SHOW_ACHIEVEMENT,this,achievement));
                    activity.achievementsContainer.addView(imageView);
                }



                // Your own profile always loads the fragment, whatever the approved count. For
                // other users a count of zero shows the empty state: theme_approved_total 0 calls
                // showEmptyState, while 3 shows the content state and attaches the fragment.
                if (activity.isMyProfile) {
                    FragmentTransaction fragmentTransaction =
                            activity.getSupportFragmentManager().beginTransaction();
                    // Here the container is made invisible, not visible. This branch never calls
                    // showContentState, which is what makes the container and content visible, so
                    // that switch can only come through onThemeCountChanged.
                    activity.findViewById(R.id.user_profile_fragment_container).setVisibility(View.INVISIBLE);
                    Fragment fragment = new UserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_email", "");
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.user_profile_fragment_container, fragment);
                    fragmentTransaction.commit();
                } else {
                    if (approvedCount > 0) {
                        activity.showContentState();
                        FragmentTransaction fragmentTransaction =
                                activity.getSupportFragmentManager().beginTransaction();

                        Fragment fragment = new UserProfileFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("user_email", userEmail);
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.user_profile_fragment_container, fragment);
                        fragmentTransaction.commit();
                    } else {
                        activity.showEmptyState();
                    }
                }

                // Returning here skips the error fallback, so the fallback is reached only on a
                // null response or a JSON failure.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // fallback to an error view
        activity.showErrorState();
    }

    @Override
    public void onError(Exception e) {
        activity.showErrorState();
    }
}
