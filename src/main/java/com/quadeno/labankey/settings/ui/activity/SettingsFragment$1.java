/*
 * Rotates the typing statistic shown in the fragment's statistics text every five seconds by
 * rescheduling itself. Each change except the first fades the text in with an animator. cycleCount
 * chooses the next statistic and keeps its value between messages, while dotAnimator drives the
 * alpha through SettingsFragment$1$1. SettingsFragment starts the loop with message 306 and stops
 * it by clearing the queue.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.utils.Utils;

class SettingsFragment$1 extends Handler {
    final SettingsFragment fragment;

    ValueAnimator dotAnimator;
    int cycleCount = 0;

    SettingsFragment$1(SettingsFragment fragment) {
        this.fragment = fragment;
        // Animates alpha values from 0 to 0xE1 (225) over 400 ms.
        dotAnimator = ValueAnimator.ofInt(0, 0xE1);
        dotAnimator.setDuration(400);
        dotAnimator.addUpdateListener(new SettingsFragment$1$1(this));
    }

    // Rotates through the statistics, skipping those with no value yet
    @Override
    public void handleMessage(Message msg) {
        // The post-increment means the case uses the old count and the next message uses the
        // following one. Each statistic that is zero bumps cycleCount again and falls through, so
        // the next message resumes after the statistic actually shown. Example: with count 0, no
        // suggestions and 50 suggested characters, case 1 is shown and count is left at 2.
        switch (cycleCount++ % 6) {
            case 0:
                int suggestionCount = fragment.statisticUtils.getSuggestionCount();
                if (suggestionCount > 0) {
                    fragment.statisticsText.setText(fragment.getString(R.string.statistic_suggestion_count, Utils.formatNumber(suggestionCount)));
                    break;
                }
                cycleCount++;
            case 1:
                int suggestionCharCount = fragment.statisticUtils.getSuggestionCharCount();
                if (suggestionCharCount > 0) {
                    fragment.statisticsText.setText(fragment.getString(R.string.statistic_suggestion_char_count, Utils.formatNumber(suggestionCharCount)));
                    break;
                }
                cycleCount++;
            case 2:
                int autoCorrectCount = fragment.statisticUtils.getAutoCorrectCount();
                if (autoCorrectCount > 0) {
                    fragment.statisticsText.setText(fragment.getString(R.string.statistic_auto_correct_count, Utils.formatNumber(autoCorrectCount)));
                    break;
                }
                cycleCount++;
            case 3:
                int emojiCount = fragment.statisticUtils.getEmojiCount();
                if (emojiCount > 0) {
                    fragment.statisticsText.setText(fragment.getString(R.string.statistic_emoji_count, Utils.formatNumber(emojiCount)));
                    break;
                }
                cycleCount++;
            case 4:
                int swipeCount = fragment.statisticUtils.getSwipeCount();
                if (swipeCount > 0) {
                    fragment.statisticsText.setText(fragment.getString(R.string.statistic_swipe_count, Utils.formatNumber(swipeCount)));
                    break;
                }
                cycleCount++;
            // Case 5 and every fallthrough end here, so the word count is shown even when every
            // other value is zero.
            default:
                fragment.statisticsText.setText(fragment.getString(R.string.statistic_word_count, Utils.formatNumber(fragment.statisticUtils.getWordCount())));
        }
        fragment.statisticsText.setVisibility(View.VISIBLE);

        // Message 306 from onResume shows the first statistic without a fade. The self-sent
        // messages carry what 0 and restart the fade, cancelling one that is still running.
        if (msg.what != 306) {
            if (dotAnimator.isRunning()) {
                dotAnimator.cancel();
            }
            dotAnimator.start();
        }
        // Every message queues the next one, so the loop runs until the queue is cleared.
        sendEmptyMessageDelayed(0, 5000);
    }
}
