/*
 * Clears the selected emoji slot and stores Integer 0 so the slot is saved as empty. It then moves
 * the selection one slot left, staying at index 0 when already there.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Handler;
import android.os.Message;

class EmojiBarHandler extends Handler {
    final EmojiBarActionListener listener;
    EmojiBarHandler(EmojiBarActionListener emojiBarActionListener) {
        super();
        listener = emojiBarActionListener;
    }

    @Override
    public void handleMessage(Message message) {
        EmojiBarSettingActivity activity = listener.activity;
        int index = activity.emojiViews.indexOf(activity.selectedView);
        activity.selectedView.setText("");
        activity.emojiList.set(index, 0);

        if (index > 0) {
            activity.setSelectedView(activity.emojiViews.get(index - 1));
        }
    }
}
