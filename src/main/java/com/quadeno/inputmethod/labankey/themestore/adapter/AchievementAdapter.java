/*
 * Shows achievements as rows of icon slots, alternating between four-slot and three-slot rows, and
 * turns a tap on a slot into either a claim request or a detail dialog. onBindViewHolder picks the
 * slot layout from the row's position, and bindAchievement sets each slot's locked, unlocked and
 * claimable state and its click handler. A logged-in tap on a finished, unclaimed achievement
 * shows a shared progress dialog, calls GamificationApi.claimAchievement, and on any response
 * rebuilds achievementRows from stored achievements and redraws the whole list. Every other tap
 * shows a detail dialog that is kept in achievementDialog.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.customviews.AchievementView;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.ResponseListener;
import com.quadeno.inputmethod.labankey.themestore.activity.AchievementActivity;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationApi;

import java.util.ArrayList;

public class AchievementAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * Each inner list is one displayed row. The field is replaced with a freshly grouped list
     * after every claim response, so outside code should not keep a reference to it and expect it
     * to stay current.
     */
    ArrayList<ArrayList<Achievement>> achievementRows;
    Dialog achievementDialog;
    /**
     * Created on the first claim and then reused for later claims, so at most one progress dialog
     * exists per adapter.
     */
    Dialog progressDialog;

    public AchievementAdapter(Activity activity, ArrayList<ArrayList<Achievement>> achievementRows) {
        this.activity = activity;
        this.achievementRows = achievementRows;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new AchievementViewHolder(AchievementAdapter.this, inflater.inflate(R.layout.item_achievement_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Holders are recycled, so a slot can arrive still hidden from an earlier row. Slots that
        // get an achievement are made visible again inside bindAchievement, and spare slots are
        // hidden below.
        final ArrayList<Achievement> achievements = achievementRows.get(position);
        AchievementViewHolder holder = (AchievementViewHolder) viewHolder;
        int numberAchievements = achievements.size();
        // Even positions fill up to four slots. Odd positions remove the fourth slot and use
        // three, which gives the staggered rows. For example, position 2 with three achievements
        // hides only the fourth slot, while position 3 with three achievements hides nothing of
        // the remaining three.
        if (position % 2 == 0) {
            if (numberAchievements < 4) {
                holder.fourthView.setVisibility(View.INVISIBLE);
            }
            if (numberAchievements < 3) {
                holder.thirdView.setVisibility(View.INVISIBLE);
            }
            if (numberAchievements < 2) {
                holder.secondView.setVisibility(View.INVISIBLE);
            }
            for (int k = 0; k < numberAchievements; k++) {
                final Achievement achievement = achievements.get(k);
                // The slot is the index modulo four, so a fifth achievement in one row would be
                // bound to the first slot again and replace the earlier one.
                switch (k % 4) {
                    case 0:
                        bindAchievement(holder.firstView, achievement);
                        break;
                    case 1:
                        bindAchievement(holder.secondView, achievement);
                        break;
                    case 2:
                        bindAchievement(holder.thirdView, achievement);
                        break;
                    case 3:
                        bindAchievement(holder.fourthView, achievement);
                        break;
                    default:
                }
            }
        } else {
            // GONE, not INVISIBLE, so the three remaining slots take up the row width without a
            // gap where the fourth slot was.
            holder.fourthView.setVisibility(View.GONE);
            if (numberAchievements < 3) {
                holder.thirdView.setVisibility(View.INVISIBLE);
            }
            if (numberAchievements < 2) {
                holder.firstView.setVisibility(View.INVISIBLE);
                // An odd row with a single achievement hides the first slot and places the
                // achievement in the middle slot. The row must hold at least one achievement,
                // because get(0) is called without a check.
                bindAchievement(holder.secondView, achievements.get(0));
            } else {
                for (int k = 0; k < numberAchievements; k++) {
                    final Achievement achievement = achievements.get(k);
                    switch (k % 3) {
                        case 0:
                            bindAchievement(holder.firstView, achievement);
                            break;
                        case 1:
                            bindAchievement(holder.secondView, achievement);
                            break;
                        case 2:
                            bindAchievement(holder.thirdView, achievement);
                            break;
                        default:
                    }
                }
            }
        }
    }

    /**
     * Progress of 100 or more counts as unlocked. Such a slot is marked claimable unless its
     * status is 1, and locked slots are never claimable. The listener captures this achievement
     * object, so the claim flow below updates the same instance through setClaimed.
     */
    private void bindAchievement(AchievementView view, final Achievement achievement) {
        view.setVisibility(View.VISIBLE);
        view.setIcon(AchievementUtils.getAchievementIconRes(achievement.getId()));
        if (achievement.getProgress() >= 100) {
            view.setUnlocked();
            view.setClaimable(achievement.getStatus() != 1);
        } else {
            view.setLocked();
            view.setClaimable(false);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users reach the claim request. Logged-out users always get a
                // dialog, which is built differently for achievements that could be claimed.
                UserInfo userInfo = UserInfo.getInstance(activity);
                if (userInfo.isLoggedIn()) {
                    if (achievement.getProgress() >= 100) {
                        // Status 0 is the only status that sends a claim. An unlocked achievement
                        // with any other status just shows its detail dialog.
                        if (achievement.getStatus() == 0) {
                            if (progressDialog == null) {
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                Dialog dialog = CustomDialog.createDialog(activity, inflater.inflate(R.layout.popup_progress_bar, null));
                                progressDialog = dialog;
                            }
                            progressDialog.show();
                            GamificationApi.claimAchievement(activity, new ResponseListener<Pair<Integer, String>>() {

                                @Override
                                public final void onResponse(Pair<Integer, String> responseString) {
                                    // The progress dialog is dismissed only while the activity is
                                    // not destroyed. The handler then stops entirely if the
                                    // activity is finishing, so no new dialog is attached to a
                                    // closing window.
                                    if (progressDialog != null && !activity.isDestroyed()) {
                                        progressDialog.dismiss();
                                    }
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    // Result code 0 means the claim succeeded and -120 means it
                                    // was already claimed, and both mark the achievement as
                                    // claimed. Any other code is appended to the error text, so a
                                    // code of -5 ends the message with " (-5).".
                                    if (responseString.first == 0) {
                                        // Show dialog when claim success
                                        Dialog dialog = AchievementUtils.createAchievementUnlockedDialog(activity, achievement);
                                        achievementDialog = dialog;
                                        achievementDialog.show();
                                        achievement.setClaimed();
                                    } else if (responseString.first == -120) {
                                        CustomDialog.showMessageDialog(activity, activity.getString(R.string.dialog_title_achievement_already_claimed),
                                                activity.getString(R.string.dialog_message_ok_button));
                                        achievement.setClaimed();
                                    } else {
                                        CustomDialog.showMessageDialog(activity, activity.getString(R.string.dialog_claim_achievement_error) +
                                                " (" + responseString.first + ").", activity.getString(R.string.dialog_message_ok_button));
                                    }
                                    // This runs after every non-finishing response, including
                                    // errors. It regroups all achievements from storage and
                                    // redraws every row, so claim state shown in the slots comes
                                    // from storage rather than from the in-memory achievement
                                    // alone.
                                    achievementRows = AchievementActivity.groupAchievements(AchievementUtils.loadAchievements(activity));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public final void onError(Exception e) {
                                    // A network failure changes no achievement state and does not
                                    // reload the rows. It only closes the progress dialog and
                                    // reports the error.
                                    if (progressDialog != null && !activity.isDestroyed()) {
                                        progressDialog.dismiss();
                                    }
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    CustomDialog.showMessageDialog(activity, activity.getString(R.string.dialog_message_network_error),
                                            activity.getString(R.string.dialog_message_ok_button));
                                }
                            }, achievement.getId());
                        } else {
                            Dialog dialog = AchievementUtils.createAchievementDialog(activity, achievement, true, false);
                            achievementDialog = dialog;
                            achievementDialog.show();
                        }
                    } else {
                        Dialog dialog = AchievementUtils.createAchievementDialog(activity, achievement, true, false);
                        achievementDialog = dialog;
                        achievementDialog.show();
                    }
                } else {
                    // For logged-out users, a finished achievement with status 0 gets the dialog
                    // built with a final argument of true. Every other case gets the same dialog
                    // as a logged-in user viewing details.
                    if (achievement.getProgress() >= 100 && achievement.getStatus() == 0) {
                        Dialog dialog = AchievementUtils.createAchievementDialog(activity, achievement, true, true);
                        achievementDialog = dialog;
                        achievementDialog.show();
                    } else {
                        Dialog dialog = AchievementUtils.createAchievementDialog(activity, achievement, true, false);
                        achievementDialog = dialog;
                        achievementDialog.show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One item per row, not per achievement.
        return achievementRows.size();
    }
}
