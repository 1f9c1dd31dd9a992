/*
 * Routes palette input into the activity's selected emoji slot. Text fills the slot and advances
 * the selection. Codes -31 and -4 go through EmojiBarHandler, which clears the slot. Any other
 * code is converted to text and handled like text input.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Handler;

import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;

class EmojiBarActionListener extends KeyboardActionListener$Adapter {
    final EmojiBarSettingActivity activity;
    Handler handler = new EmojiBarHandler(this);
    EmojiBarActionListener(EmojiBarSettingActivity emojiBarSettingActivity) {
        super();
        activity = emojiBarSettingActivity;
    }

    @Override
    public void onTextInput(CharSequence charSequence) {
        // Any input marks a gamification setting change once, even when no slot is selected.
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(activity);
        }
        if (activity.selectedView == null)
            return;
        int index = activity.emojiViews.indexOf(activity.selectedView);

        activity.selectedView.setText(charSequence);
        activity.emojiList.set(index, charSequence);

        activity.recentEmojiSupporter.addRecent(charSequence.toString(), true);
        // The selection advances to the next slot except at the last one. For example, filling
        // index 9 keeps index 9 selected, so later input overwrites it.
        if (index < activity.emojiViews.size() - 1) {
            activity.setSelectedView(activity.emojiViews.get(index + 1));
        }
    }

    @Override
    public void onCodeInput(int code, int x, int y) {
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(activity);
        }

        if (activity.selectedView == null)
            return;

        switch (code) {
            case -31:
            case -4: {
                // Message 0 carries no data; the handler reads the current selection when it runs.
                handler.sendEmptyMessage(0);
                break;
            }
            default: {
                onTextInput(StringUtils.newSingleCodePointString(code));
            }
        }
    }
}
