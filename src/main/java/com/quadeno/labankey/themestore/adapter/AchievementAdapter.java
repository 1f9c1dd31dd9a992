/*
 * Shows achievements in a RecyclerView as alternating rows of four and three icons, and handles
 * taps on them. groupIntoRows turns a flat achievement list into those rows. onBindViewHolder
 * fills one row's AchievementView slots through bindAchievementView, and each slot's click opens
 * showAchievementDialog. For a logged-in user with a finished, unclaimed achievement, that call
 * claims the reward through GamificationApi while a shared progress dialog shows, then reports the
 * result and reloads and regroups the list. Any other tap only shows the details dialog built by
 * AchievementUtils.
 */
package com.quadeno.labankey.themestore.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.AccountClickListener;
import com.quadeno.labankey.DismissClickListener;
import com.quadeno.labankey.R;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationApi;
import com.quadeno.labankey.gamification.KonfettiOnShowListener;
import com.quadeno.labankey.settings.ui.activity.AccountActivity;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.AchievementView;
import com.quadeno.labankey.view.CustomDialog;

import java.util.ArrayList;

public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and dialogs, and checked with isFinishing and isDestroyed before any UI
     * work that follows the asynchronous claim.
     */
    final Activity activity;
    /**
     * Rows as built by groupIntoRows: each element is an ArrayList of Achievement, with four-item
     * rows at even positions and three-item rows at odd ones, which onBindViewHolder relies on.
     */
    ArrayList items;
    /**
     * Created on the first claim and reused for later ones.
     */
    private Dialog progressDialog;
    /**
     * The achievement dialog shown most recently; each tap replaces it.
     */
    Dialog achievementDialog;

    public AchievementAdapter(FragmentActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Counts rows, not achievements: 10 achievements give 3 rows.
        return items.size();
    }

    // Even positions hold rows of four achievements, odd positions rows of three.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArrayList achievements = (ArrayList)items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // A row built by groupIntoRows is never empty, so cnt is at least 1.
        int cnt =  achievements.size();
        if(position%2 == 0) {
            // Slots past the row's length become INVISIBLE rather than GONE, so a short last row
            // keeps its icons aligned with the full rows; bindAchievementView sets VISIBLE on
            // every filled slot, which undoes this when a holder is recycled.
            if (cnt < 4) viewHolder.fourthView.setVisibility(View.INVISIBLE);
            if (cnt < 3) viewHolder.thirdView.setVisibility(View.INVISIBLE);
            if (cnt < 2) viewHolder.secondView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < cnt; i++) {
                Achievement achievement = (Achievement) achievements.get(i);
                switch (i % 4) {
                    case 0:
                        bindAchievementView(viewHolder.firstView, achievement);
                        break;
                    case 1:
                        bindAchievementView(viewHolder.secondView, achievement);
                        break;
                    case 2:
                        bindAchievementView(viewHolder.thirdView, achievement);
                        break;
                    case 3:
                        bindAchievementView(viewHolder.fourthView, achievement);
                        break;
                }
            }
        } else {
            // Three-item rows drop the fourth slot entirely.
            viewHolder.fourthView.setVisibility(View.GONE);
            if (cnt < 3) viewHolder.thirdView.setVisibility(View.INVISIBLE);

            // A single item goes into the second slot while the first and third stay hidden, so it
            // takes the middle of the three remaining slots.
            if (cnt < 2) {
                viewHolder.firstView.setVisibility(View.INVISIBLE);
                Achievement achievement = (Achievement) achievements.get(0);
                bindAchievementView(viewHolder.secondView, achievement);
            } else {
                for (int i = 0; i < cnt; i++) {
                    Achievement achievement = (Achievement) achievements.get(i);
                    switch (i % 3) {
                        case 0:
                            bindAchievementView(viewHolder.firstView, achievement);
                            break;
                        case 1:
                            bindAchievementView(viewHolder.secondView, achievement);
                            break;
                        case 2:
                            bindAchievementView(viewHolder.thirdView, achievement);
                            break;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new ViewHolder(inflater.inflate(R.layout.achievement_item_view, parent, false));
    }

    private void bindAchievementView(AchievementView view, Achievement achievement) {
        view.setVisibility(View.VISIBLE);
        view.setIcon(AchievementUtils.getAchievementIcon(achievement.getIndex()));

        // Progress of 100 or more counts as unlocked, and the reward dot then shows for any
        // claimed value other than 1; locked achievements never show the dot.
        if (achievement.getProgress() >= 100) {
            view.showUnlocked();

            boolean shouldShowClaimNewRewardDot = achievement.getClaimed() != 1;
            view.setRewardDotVisible(shouldShowClaimNewRewardDot);
        } else {
            view.showLocked();
            view.setRewardDotVisible(false);
        }
        // The listener captures this achievement, so rebinding a recycled slot replaces it with
        // the new one.
        view.setOnClickListener(v -> showAchievementDialog(AchievementAdapter.this, achievement));
    }

    /**
     * Holds the four slots of the shared row layout; odd rows use only the first three.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        AchievementView firstView;
        AchievementView secondView;
        AchievementView thirdView;
        AchievementView fourthView;
        ViewHolder(View itemView) {
            super(itemView);
            firstView = (AchievementView) itemView.findViewById(R.id.achievement_view1);
            secondView = (AchievementView) itemView.findViewById(R.id.achievement_view2);
            thirdView = (AchievementView) itemView.findViewById(R.id.achievement_view3);
            fourthView = (AchievementView) itemView.findViewById(R.id.achievement_view4);
        }
    }

    /**
     * Static and given the adapter explicitly, so the callbacks below reach its activity, dialogs
     * and items through that reference.
     */
    public static void showAchievementDialog(AchievementAdapter adapter, Achievement achievement) {
        Activity activity = adapter.activity;
        UserInfo userInfo = UserInfo.getInstance(activity);
        if (userInfo.isLoggedIn()) {
            // Only a finished achievement with claimed == 0 goes to the server; any other state
            // just shows the details dialog.
            if (achievement.getProgress() >= 100 && achievement.getClaimed() == 0) {
                if (adapter.progressDialog == null) {
                    View viewShare = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
                    adapter.progressDialog = CustomDialog.createDialog(activity, viewShare);
                }
                adapter.progressDialog.show();
                // The claim runs asynchronously for achievement.getIndex(), and both callbacks
                // dismiss the progress dialog first so it does not stay up after a response.
                GamificationApi.claimRewardAsync(activity, new ResponseListener<Pair<Integer, Integer>>() {
                    @Override
                    public void onSuccess(Pair<Integer, Integer> result) {
                        dismissProgressDialog(adapter);
                        // When the activity is finishing, no further dialog is shown and the list
                        // is not reloaded.
                        if (adapter.activity.isFinishing()) return;
                        // result.first is the status code: 0 shows the success dialog with
                        // confetti on show, -120 shows the already-claimed message, and any other
                        // code is appended to the failure text, e.g. -5 gives " (-5).".
                        if (result.first == 0) {
                            Context context = adapter.activity;
                            View viewShare = LayoutInflater.from(context).inflate(R.layout.dialog_achievement_claim_success, null);
                            Dialog dialog = CustomDialog.createDialog(context, viewShare);
                            TextView achievementDes = (TextView) viewShare.findViewById(R.id.achievement_description);
                            achievementDes.setText(achievement.getDescription(context));
                            TextView points = (TextView) viewShare.findViewById(R.id.achievement_points);
                            points.setText(context.getString(R.string.achievement_dialog_points, Utils.formatNumber(achievement.getPoints())));
                            ImageView achievementIcon = (ImageView) viewShare.findViewById(R.id.achievement_icon);
                            achievementIcon.setImageResource(AchievementUtils.getAchievementIcon(achievement.getIndex()));
                            dialog.setOnShowListener(new KonfettiOnShowListener(dialog));
                            viewShare.findViewById(R.id.btn).setOnClickListener(new DismissClickListener(dialog, 3));
                            viewShare.setOnClickListener(new DismissClickListener(dialog, 4));
                            viewShare.findViewById(R.id.account_name).setOnClickListener(new AccountClickListener(2));
                            adapter.achievementDialog = dialog;
                            adapter.achievementDialog.show();
                            achievement.markClaimed();
                        } else if (result.first == -120) {
                            CustomDialog.showMessage(adapter.activity,
                                    adapter.activity.getString(R.string.achievement_dialog_claim_reward_already),
                                    adapter.activity.getString(R.string.prompt_ok));
                            // -120 also marks the achievement claimed locally, as a success does.
                            achievement.markClaimed();
                        } else {
                            String message =
                                    adapter.activity.getString(R.string.achievement_dialog_claim_reward_fail) + " ("
                                            + result.first + ").";
                            CustomDialog.showMessage(adapter.activity, message, adapter.activity.getString(R.string.prompt_ok));
                        }
                        // After every server answer, failures included, the list is reloaded from
                        // AchievementUtils and regrouped, and the whole adapter rebinds; an
                        // AccountActivity host also refreshes its own achievements.
                        adapter.items = groupIntoRows(AchievementUtils.loadAchievementList(adapter.activity));
                        adapter.notifyDataSetChanged();
                        if (adapter.activity instanceof AccountActivity) {
                            ((AccountActivity) adapter.activity).refreshAchievements();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressDialog(adapter);
                        if (adapter.activity.isFinishing()) return;
                        CustomDialog.showMessage(adapter.activity, adapter.activity.getString(R.string.prompt_no_internet),
                                adapter.activity.getString(R.string.prompt_ok));
                    }
                }, achievement.getIndex());
            } else {
                // Logged in but nothing to claim: the dialog is shown with the fourth flag false.
                adapter.achievementDialog = AchievementUtils.showAchievementDialog(activity, achievement, true, false);
                adapter.achievementDialog.show();
            }
        } else {
            // Without a login no claim is attempted; a claimable achievement differs only in
            // passing true as the fourth argument.
            if (achievement.getProgress() >= 100 && achievement.getClaimed() == 0) {
                adapter.achievementDialog = AchievementUtils.showAchievementDialog(activity, achievement, true, true);
            } else {
                adapter.achievementDialog = AchievementUtils.showAchievementDialog(activity, achievement, true, false);
            }
            adapter.achievementDialog.show();
        }
    }

    static void dismissProgressDialog(AchievementAdapter adapter) {
        // Skipped once the activity is destroyed, because the dialog's window goes with it; a null
        // dialog means no claim was ever started.
        if (adapter.progressDialog != null && !adapter.activity.isDestroyed()) {
            adapter.progressDialog.dismiss();
        }
    }

    // Splits each block of 7 achievements into a row of 4 and a row of 3
    public static ArrayList groupIntoRows(ArrayList list) {
        ArrayList rows = new ArrayList();
        // Number of seven-item blocks, rounded up: 10 achievements give 10/7 = 1, plus 1 for the
        // remaining 3, so 2 blocks.
        int rowsCnt = list.size()/7 + ((list.size()%7 > 0) ? 1 : 0);
        for (int i = 0; i < rowsCnt; i++) {
            int rowEnd = (i+1)*7;
            ArrayList rowTopItems = new ArrayList();
            ArrayList rowBottomItems = new ArrayList();
            // The last block is cut off at the end of the list.
            if(rowEnd > list.size()) rowEnd = list.size();

            for (int j = i*7; j < rowEnd; j++) {
                // The offset within the block picks the row: offsets 0–3 go to the top row and 4–6
                // to the bottom. For 10 items, block 1 holds indices 7–9 at offsets 0–2, so it
                // yields only a top row of three.
                if(j%7 < 4) rowTopItems.add((Achievement)list.get(j));
                else rowBottomItems.add((Achievement)list.get(j));
            }
            // A bottom row is added only after its top row, and only the final block can lack one,
            // so rows stay four-then-three throughout; an empty list returns no rows.
            if(rowTopItems.size() > 0) {
                rows.add(rowTopItems);
                if (rowBottomItems.size() > 0) rows.add(rowBottomItems);
            }
        }
        return rows;
    }
}
