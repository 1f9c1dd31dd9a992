/*
 * Shows the saved typing totals in six labelled headers and adds two comparison sentences derived
 * from them. onCreate binds the headers and reads a fresh StatisticUtils. It picks the largest
 * word-count milestone reached and turns the suggestion count into a time figure, hiding a
 * sentence's view when it has no text. Each total then goes to animateCounter, whose update
 * listener formats the animated value into the matching header through one of the static update
 * methods.
 */
package com.quadeno.labankey.report.statistic;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.view.SimpleIconSettingHeader;

public class TypingStatisticActivity extends TransitionActivity {
    private SimpleIconSettingHeader wordHeader;
    private SimpleIconSettingHeader suggestionCharHeader;
    private SimpleIconSettingHeader suggestionHeader;
    private SimpleIconSettingHeader swipeHeader;
    private SimpleIconSettingHeader autoCorrectHeader;
    private SimpleIconSettingHeader emojiHeader;

    /**
     * Runs an integer animator from 0 to the given total; with zero duration and delay the
     * listener is in effect handed the final value rather than a visible count-up.
     */
    public static void animateCounter(int to, ValueAnimator.AnimatorUpdateListener updateListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, to);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(0L);
        valueAnimator.setStartDelay(0L);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * The animated value is an Integer because the animator is built with ofInt, and it is
     * formatted with Utils.formatNumber before being placed in the string resource.
     */
    public static void updateEmojiCount(TypingStatisticActivity activity, ValueAnimator animation) {
        activity.emojiHeader.setLabel(activity.getString(R.string.statistic_emoji_count, Utils.formatNumber((int) animation.getAnimatedValue())));
    }

    public static void updateSuggestionCount(TypingStatisticActivity activity, ValueAnimator animation) {
        activity.suggestionHeader.setLabel(activity.getString(R.string.statistic_suggestion_count, Utils.formatNumber((int) animation.getAnimatedValue())));
    }

    public static void updateAutoCorrectCount(TypingStatisticActivity activity, ValueAnimator animation) {
        activity.autoCorrectHeader.setLabel(activity.getString(R.string.statistic_autocorrect_count, Utils.formatNumber((int) animation.getAnimatedValue())));
    }

    public static void updateSuggestionCharCount(TypingStatisticActivity activity, ValueAnimator animation) {
        activity.suggestionCharHeader.setLabel(activity.getString(R.string.statistic_suggestion_char_count, Utils.formatNumber((int) animation.getAnimatedValue())));
    }

    public static void updateWordCount(TypingStatisticActivity activity, ValueAnimator animation) {
        activity.wordHeader.setLabel(activity.getString(R.string.statistic_word_count, Utils.formatNumber((int) animation.getAnimatedValue())));
    }

    public static void updateSwipeCount(TypingStatisticActivity activity, ValueAnimator animation) {
        activity.swipeHeader.setLabel(activity.getString(R.string.statistic_swipe_count, Utils.formatNumber((int) animation.getAnimatedValue())));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typing_statistic);

        // Headers must be bound before the counters start, since the update listeners call
        // setLabel on these fields and a zero-length animation can fire during start.
        wordHeader = findViewById(R.id.statistic_word_header);
        suggestionCharHeader = findViewById(R.id.statistic_suggestion_char_header);
        suggestionHeader = findViewById(R.id.statistic_suggestion_header);
        swipeHeader = findViewById(R.id.statistic_swipe_header);
        autoCorrectHeader = findViewById(R.id.statistic_autocorrect_header);
        emojiHeader = findViewById(R.id.statistic_emoji_header);

        StatisticUtils statisticUtils = new StatisticUtils(this);

        String milestone = "";
        int wordCount = statisticUtils.getWordCount();
        // find the largest milestone not exceeding the typed word count
        int i = StatisticUtils.milestones.length - 1;
        while (true) {
            if (i < 0) {
                i = -1;
                break;
            }
            if (wordCount >= (int) StatisticUtils.milestones[i].first) {
                break;
            }
            i--;
        }
        if (i >= 0) {
            float ratio = (float) wordCount / (int) StatisticUtils.milestones[i].first;
            // Ratios above 1.4 add a multiplier: 20000 words against 12690 give about 1.58, shown
            // as 1.6, while 5000 against 4616 gives about 1.08 and uses the plain sentence.
            // String.format uses the default locale, so the decimal separator may differ.
            if (ratio > 1.4) {
                milestone = "Tương đương " + String.format("%.1f", ratio) +
                        " lần độ dài " + StatisticUtils.milestones[i].second + ".";
            } else {
                milestone = "Tương đương độ dài " + StatisticUtils.milestones[i].second + ".";
            }
        }
        if (TextUtils.isEmpty(milestone)) {
            findViewById(R.id.statistic_compared_milestone).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.statistic_compared_milestone)).setText(milestone);
        }

        milestone = "";
        // Integer division by 70, so fewer than 70 suggestions give 0 and hide the sentence; for
        // example, 150 gives 2.
        int hours = statisticUtils.getSuggestionCount() / 70;
        if (hours >= 1) {
            milestone = new StringBuilder().append("Tương đương thời gian hơn ").append(hours).append(" phút ").append("với tốc độ gõ phím trung bình.").toString();
        }
        if (TextUtils.isEmpty(milestone)) {
            this.findViewById(R.id.statistic_compared_long_time).setVisibility(View.GONE);
        } else {
            ((TextView) this.findViewById(R.id.statistic_compared_long_time)).setText(milestone);
        }

        // Each total gets its own animator and listener, and the getters read the saved totals
        // again rather than reusing wordCount.
        animateCounter(statisticUtils.getWordCount(),
                animation -> updateWordCount(this, animation));
        animateCounter(statisticUtils.getSuggestionCharCount(),
                animation -> updateSuggestionCharCount(this, animation));
        animateCounter(statisticUtils.getAutoCorrectCount(),
                animation -> updateAutoCorrectCount(this, animation));
        animateCounter(statisticUtils.getSuggestionCount(),
                animation -> updateSuggestionCount(this, animation));
        animateCounter(statisticUtils.getEmojiCount(),
                animation -> updateEmojiCount(this, animation));
        animateCounter(statisticUtils.getSwipeCount(),
                animation -> updateSwipeCount(this, animation));
    }
}
