/*
 * Fills the profile screen from the JSON object a profile request returns. It sets the level and
 * the three theme counters and builds one tappable icon per achievement. For the user's own
 * profile it always places the profile fragment with an empty argument; for another user it shows
 * the fragment for their email only when they have approved themes, and an empty state otherwise.
 * A null result, any JSONException and onError all end in the same error layout. Every view it
 * touches is a field of the owning activity, so those fields must be set before a response
 * arrives.
 */
package com.quadeno.labankey.themestore.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.fragment.UserProfileFragment;
import com.quadeno.labankey.themestore.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserProfileActivity$1 implements ResponseListener {
      final UserProfileActivity activity;
      final String email;

      UserProfileActivity$1(UserProfileActivity activity, String email) {
            this.activity = activity;
            this.email = email;
      }

      /**
       * Keeps the dialog in the activity's field, so a later tap replaces the reference with the
       * new dialog.
       */
      private void onAchievementClick(Achievement achievement, View view) {
            activity.achievementDialog = AchievementUtils.createAchievementDialog(activity, achievement, false, false);
            activity.achievementDialog.show();
      }

      @Override
      public final void onSuccess(Object result) {
            JSONObject json = (JSONObject) result;
            if (json != null) {
                  try {
                        activity.loadingView.setVisibility(8);
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        // The top-level "achievements" object holds both the level and a nested
                        // "achievements" array; if either key is missing, getJSONObject, getInt or
                        // getJSONArray throws and control drops to the error layout.
                        JSONObject achievements = json.getJSONObject("achievements");
                        activity.levelText.setText(activity.getString(2131820928) + " " + achievements.getInt("level"));
                        // Kept in a local because it also decides below whether another user's
                        // themes are shown.
                        int approvedTotal = json.getInt("theme_approved_total");
                        activity.approvedCountText.setText(Utils.formatCount((long) approvedTotal));
                        activity.downloadedCountText.setText(Utils.formatCount((long) json.getInt("theme_downloaded_total")));
                        activity.likedCountText.setText(Utils.formatCount((long) json.getInt("theme_liked_total")));
                        JSONArray jsonArray = achievements.getJSONArray("achievements");
                        // An empty array only hides the section; the clear below still runs and
                        // the loop adds nothing.
                        if (jsonArray.length() == 0) {
                              activity.achievementsSection.setVisibility(8);
                        }

                        // Clearing first keeps icons from doubling if the listener is called more
                        // than once.
                        activity.achievementsContainer.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++) {
                              JSONObject item = jsonArray.getJSONObject(i);
                              int id = item.getInt("id");
                              Achievement achievement = AchievementUtils.parseAchievement(item);
                              // With attachToRoot false, inflate returns the inflated root, which
                              // the cast expects to be an ImageView, and addView attaches it.
                              ImageView imageView = (ImageView) inflater.inflate(2131558554, activity.achievementsContainer, false);
                              imageView.setImageResource(AchievementUtils.getAchievementIconRes(id));
                              // Each lambda captures the achievement parsed in its own iteration,
                              // so every icon opens its own dialog.
                              imageView.setOnClickListener(view -> onAchievementClick(achievement, view));
                              activity.achievementsContainer.addView(imageView);
                        }

                        // The own-profile branch makes the container invisible, not gone, so it
                        // still takes up space.
                        if (activity.isMyProfile) {
                              FragmentManager fm = activity.getSupportFragmentManager();
                              FragmentTransaction transaction = fm.beginTransaction();
                              activity.findViewById(2131362286).setVisibility(4);
                              transaction.replace(2131362286, UserProfileFragment.newInstance(""));
                              transaction.commit();
                        } else {
                              // For example, 0 approved themes shows the empty state and adds no
                              // fragment, while 3 shows the content state and loads the fragment
                              // for this email.
                              if (approvedTotal > 0) {
                                    activity.showContentState();
                                    FragmentManager fm = activity.getSupportFragmentManager();
                                    FragmentTransaction transaction = fm.beginTransaction();
                                    transaction.replace(2131362286, UserProfileFragment.newInstance(email));
                                    transaction.commit();
                              } else {
                                    activity.showEmptyState();
                              }
                        }

                        // Only a fully parsed response returns here; a null result or a parse
                        // failure falls through to the error layout.
                        return;
                  } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                  }
            }

            activity.loadingView.setVisibility(8);
            activity.errorView.setVisibility(0);
            activity.themesContainer.setVisibility(8);
            activity.findViewById(2131363051).setVisibility(8);
            activity.findViewById(2131362286).setVisibility(8);
            activity.showTitle();
      }

      @Override
      public final void onError(Exception e) {
            activity.loadingView.setVisibility(8);
            activity.errorView.setVisibility(0);
            activity.themesContainer.setVisibility(8);
            activity.findViewById(2131363051).setVisibility(8);
            activity.findViewById(2131362286).setVisibility(8);
            activity.showTitle();
      }
}
