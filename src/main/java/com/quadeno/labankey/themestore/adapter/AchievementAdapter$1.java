/*
 * Handles the reply to an achievement reward request started by AchievementAdapter. The result is
 * a Pair whose first element is an Integer status. Status 0 shows the unlock dialog and -120 shows
 * a message, and both mark the achievement completed; any other status shows a failure message
 * that includes the code. The rows are then rebuilt from stored achievements, and the balance is
 * refreshed when the host is an AccountActivity.
 */
package com.quadeno.labankey.themestore.adapter;

import android.util.Pair;

import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.settings.ui.activity.AccountActivity;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.view.CustomDialog;

class AchievementAdapter$1 implements ResponseListener {
      final AchievementAdapter adapter;
      final Achievement achievement;

      AchievementAdapter$1(AchievementAdapter adapter, Achievement achievement) {
            this.adapter = adapter;
            this.achievement = achievement;
      }

      @Override
      public final void onSuccess(Object result) {
            AchievementAdapter adapter = this.adapter;
            Pair responsePair = (Pair) result;
            // The progress dialog is dismissed only while the activity still exists, and nothing
            // further runs once the activity is finishing.
            if (adapter.progressDialog != null && !adapter.activity.isDestroyed()) {
                  adapter.progressDialog.dismiss();
            }

            if (adapter.activity.isFinishing()) {
                  return;
            }

            if (((Integer) responsePair.first).intValue() == 0) {
                  adapter.detailDialog = AchievementUtils.createUnlockDialog(adapter.activity, achievement);
                  adapter.detailDialog.show();
                  achievement.markCompleted();
            } else if (((Integer) responsePair.first).intValue() == -120) {
                  CustomDialog.showMessageDialog(adapter.activity, adapter.activity.getString(2131820599), adapter.activity.getString(2131820598));
                  achievement.markCompleted();
            } else {
                  // For status 5, the text reads as the failure string followed by " (5).".
                  CustomDialog.showMessageDialog(adapter.activity, adapter.activity.getString(2131820596) + " (" + responsePair.first + ").",
                          adapter.activity.getString(2131820598));
            }

            // All achievements are reloaded and regrouped into rows, so the whole list is
            // refreshed, not just one item.
            adapter.items = AchievementAdapter.groupIntoRows(AchievementUtils.loadAchievements(adapter.activity));
            adapter.notifyDataSetChanged();
            if (adapter.activity instanceof AccountActivity) {
                  ((AccountActivity) adapter.activity).refreshBalance();
            }
      }

      @Override
      public final void onError(Exception e) {
            AchievementAdapter adapter = this.adapter;
            if (adapter.progressDialog != null && !adapter.activity.isDestroyed()) {
                  adapter.progressDialog.dismiss();
            }

            if (adapter.activity.isFinishing()) {
                  return;
            }

            // No status is known here, so the achievement stays as it was and the list is not
            // rebuilt.
            CustomDialog.showMessageDialog(adapter.activity, adapter.activity.getString(2131820597), adapter.activity.getString(2131820598));
      }
}
