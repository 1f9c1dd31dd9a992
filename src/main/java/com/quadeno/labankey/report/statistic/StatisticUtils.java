/*
 * Buffers typing statistics in memory, adds them to persisted totals, and builds the links that
 * open a yearly review web page. The add methods raise counters kept only in the instance.
 * saveAndReset folds each positive counter into a lifetime key and a matching year key in the
 * private "statistic" preferences file, then zeroes them. The getters and review helpers read only
 * those saved totals, while the review's clicked flag lives in the default shared preferences.
 * shouldShowReview gates the review on a fixed time window, that flag and a word-count threshold.
 */
package com.quadeno.labankey.report.statistic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.labankey.settings.ui.activity.InAppWebBrowserActivity;
import com.quadeno.labankey.themestore.model.EventBanner;

import java.util.Calendar;

public class StatisticUtils {
    // Pairs of word count and the literary work of about that length
    public static final Pair[] milestones = new Pair[] {
            new Pair(152, "bài thơ Hạt gạo làng ta của nhà thơ Trần Đăng Khoa"),
            new Pair(238, "bài thơ Tây Tiến của nhà thơ Quang Dũng"),
            new Pair(594, "2 lần bài thơ Vội vàng của nhà thơ Xuân Diệu"),
            new Pair(756, "2 lần bài thơ Nhớ Rừng của nhà thơ Thế Lữ"),
            new Pair(1059, "bài thơ Việt Bắc của nhà thơ Tố Hữu"),
            new Pair(4616, "tác phẩm Vợ nhặt của nhà văn Kim Lân"),
            new Pair(12690, "tác phẩm Chí Phèo của nhà văn Nam Cao"),
            new Pair(25496, "tác phẩm Romeo và Juliet của tác giả William Shakespeare"),
            new Pair(32606, "tác phẩm Dế mèn phiêu lưu ký của nhà văn Tô Hoài"),
            new Pair(36947, "tác phẩm Tắt đèn của nhà văn Ngô Tất Tố"),
            new Pair(47094, "tác phẩm Gatsby vĩ đại của tác giả F. Scott Fitzgerald"),
            new Pair(77325, "tác phẩm Harry Potter và Hòn đá Phù thủy của tác giả JK Rowling"),
            new Pair(94178, "tác phẩm Nỗi buồn chiến tranh của tác giả Bảo Ninh"),
            new Pair(104333, "Tuyển tập The Adventures of Sherlock Holmes của tác giả Arthur Conan Doyle"),
            new Pair(135607, "tác phẩm Hai vạn dặm dưới đáy biển của tác giả Jules Verne"),
            new Pair(173187, "tác phẩm Bố già của tác giả Mario Puzo"),
            new Pair(264000, "tác phẩm Tuổi thơ dữ dội của tác giả Phùng Quán"),
            new Pair(301583, "3 phần Hunger Games của tác giả Suzanne Collins"),
            new Pair(418053, "tác phẩm Cuốn theo chiều gió của tác giả Margaret Mitchell"),
            new Pair(455125, "trọn bộ tác phẩm Chúa tể của những chiếc nhẫn của tác giả J. R. R. Tolkien"),
            new Pair(526000, "bản dịch tác phẩm Tam quốc diễn nghĩa của tác giả La Quán Trung"),
            new Pair(570000, "bản dịch tác phẩm ây Du Ký của tác giả Ngô Thừa Ân"),
            new Pair(587287, "tác phẩm Chiến tranh và hòa bình của tác giả Leo Tolstoy"),
            new Pair(655478, "tác phẩm Những người khốn khổ của tác giả Victor Hugo"),
            new Pair(1084170, "trọn bộ 7 tập truyện Harry Potter của tác giả JK Rowling")
    };

    /**
     * Backing file for every counter; the getters read it directly, so unsaved pending counts are
     * never included in what they return.
     */
    private SharedPreferences prefs;

    /**
     * Pending counts start at zero for each instance and are lost if the instance is dropped
     * before saveAndReset; separate instances do not share them.
     */
    private int pendingKeystrokeCount;

    private int pendingWordCount;

    private int pendingAutoCorrectCount;

    private int pendingSuggestionCount;

    private int pendingSuggestionCharCount;

    private int pendingEmojiCount;

    private int pendingSwipeCount;

    public StatisticUtils(Context context) {
        prefs = context.getSharedPreferences("statistic", Context.MODE_PRIVATE);
        pendingKeystrokeCount = 0;
        pendingWordCount = 0;
        pendingAutoCorrectCount = 0;
        pendingSuggestionCount = 0;
        pendingSuggestionCharCount = 0;
        pendingEmojiCount = 0;
        pendingSwipeCount = 0;
    }

    public final int getAutoCorrectCount() {
        return prefs.getInt("statistic_auto_correct", 0);
    }

    /** Characters typed (persisted keystroke total). */
    public final int getKeystrokeCount() {
        return prefs.getInt("statistic_keystroke", 0);
    }

    public final int getEmojiCount() {
        return prefs.getInt("statistic_emoji", 0);
    }

    public final int getSuggestionCount() {
        return prefs.getInt("statistic_suggestion", 0);
    }

    public final int getSuggestionCharCount() {
        return prefs.getInt("statistic_suggestion_char", 0);
    }

    public final int getSwipeCount() {
        return prefs.getInt("statistic_swipe", 0);
    }

    public final int getWordCount() {
        return prefs.getInt("statistic_word", 0);
    }

    /**
     * Negative arguments are accepted and lower the pending count; saveAndReset skips any count
     * that is not above zero, so such a net result is discarded rather than subtracted.
     */
    public final void addKeystroke(int increaseCount) {
        this.pendingKeystrokeCount += increaseCount;
    }

    public final void addWord(int increaseCount) {
        this.pendingWordCount += increaseCount;
    }

    public final void addAutoCorrect(int increaseCount) {
        this.pendingAutoCorrectCount += increaseCount;
    }

    public final void addSuggestion(int increaseCount) {
        this.pendingSuggestionCount += increaseCount;
    }

    public final void addSuggestionChar(int increaseCount) {
        this.pendingSuggestionCharCount += increaseCount;
    }

    public final void addEmoji(int increaseCount) {
        this.pendingEmojiCount += increaseCount;
    }

    public final void addSwipe(int increaseCount) {
        this.pendingSwipeCount += increaseCount;
    }

    /**
     * Each positive pending count is added to both its lifetime key and its year key in one
     * editor. For example, stored keystrokes 10, stored year keystrokes 4 and pending 3 give 13
     * and 7. Sums are int additions, so a total past Integer.MAX_VALUE wraps negative.
     */
    public final void saveAndReset() {
        SharedPreferences.Editor editor = prefs.edit();
        if (pendingKeystrokeCount > 0) {
            editor.putInt("statistic_keystroke", prefs.getInt("statistic_keystroke", 0) + pendingKeystrokeCount);
            editor.putInt("statistic_keystroke_year", prefs.getInt("statistic_keystroke_year", 0) + pendingKeystrokeCount);
        }
        if (pendingWordCount > 0) {
            // The getter reads the saved value before this edit is applied, so the sum starts from
            // the stored total, as the keystroke branch does with a direct read.
            editor.putInt("statistic_word", getWordCount() + pendingWordCount);
            editor.putInt("statistic_word_year", prefs.getInt("statistic_word_year", 0) + pendingWordCount);
        }
        if (pendingSuggestionCount > 0) {
            editor.putInt("statistic_suggestion", getSuggestionCount() + pendingSuggestionCount);
            editor.putInt("statistic_suggestion_year", prefs.getInt("statistic_suggestion_year", 0) + pendingSuggestionCount);
        }
        if (pendingSuggestionCharCount > 0) {
            editor.putInt("statistic_suggestion_char", getSuggestionCharCount() + pendingSuggestionCharCount);
            editor.putInt("statistic_suggestion_char_year", prefs.getInt("statistic_suggestion_char_year", 0) + pendingSuggestionCharCount);
        }
        if (pendingAutoCorrectCount > 0) {
            editor.putInt("statistic_auto_correct", getAutoCorrectCount() + pendingAutoCorrectCount);
            editor.putInt("statistic_auto_correct_year", prefs.getInt("statistic_auto_correct_year", 0) + pendingAutoCorrectCount);
        }
        if (pendingEmojiCount > 0) {
            editor.putInt("statistic_emoji", getEmojiCount() + pendingEmojiCount);
            editor.putInt("statistic_emoji_year", prefs.getInt("statistic_emoji_year", 0) + pendingEmojiCount);
        }
        if (pendingSwipeCount > 0) {
            editor.putInt("statistic_swipe", getSwipeCount() + pendingSwipeCount);
            editor.putInt("statistic_swipe_year", prefs.getInt("statistic_swipe_year", 0) + pendingSwipeCount);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the pending counts are cleared only afterwards, so nothing is zeroed before it has been
        // queued.
        editor.apply();
        pendingKeystrokeCount = 0;
        pendingWordCount = 0;
        pendingAutoCorrectCount = 0;
        pendingSuggestionCount = 0;
        pendingSuggestionCharCount = 0;
        pendingEmojiCount = 0;
        pendingSwipeCount = 0;
    }

    /**
     * Builds the review page address with every lifetime total as a query parameter, read from a
     * fresh instance so only saved counts appear, plus a fixed tracking id and the device SDK
     * level.
     */
    private static String buildReviewUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://dl.example/test/keyboard-stats-webview/index.html?words_count=");
        StatisticUtils statisticUtils = new StatisticUtils(context);
        int statisticSwipeCount = statisticUtils.getSwipeCount();
        // Swipe totals of 200 or less are reported as 0; for example, 150 becomes 0 while 201 is
        // sent unchanged.
        if (statisticSwipeCount <= 200) {
            statisticSwipeCount = 0;
        }
        sb.append(statisticUtils.getWordCount()).append("&saved_keystroke_count=").append(statisticUtils.getSuggestionCharCount());
        sb.append("&suggestion_words_count=").append(statisticUtils.getSuggestionCount()).append("&correction_words_count=").append(statisticUtils.getAutoCorrectCount());
        sb.append("&emoji_count=").append(statisticUtils.getEmojiCount()).append("&swipe_count=").append(statisticSwipeCount);
        sb.append("&lbk_tracking_id=").append("2019_REVIEW");
        sb.append("&android_version=").append(Build.VERSION.SDK_INT);
        return sb.toString();
    }

    /**
     * Wraps the review address in an event banner with action type 7; the title field is given an
     * image address rather than text.
     */
    public static EventBanner createYearReviewBanner(FragmentActivity activity) {
        EventBanner banner = new EventBanner();
        banner.setActionType(7);
        banner.setBannerTitle("https://dl.example/static/year_review_banner.jpg");
        banner.setLinkUrl(buildReviewUrl(activity));
        return banner;
    }

    public static Intent createReviewIntent(Context context) {
        Intent intent = new Intent(context, InAppWebBrowserActivity.class);
        intent.setData(Uri.parse(buildReviewUrl(context)));
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context such as a
        // service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Starts the same browser page without FLAG_ACTIVITY_NEW_TASK, so it needs a context that can
     * start activities on an existing task, such as an Activity.
     */
    public static void startReview(Context context) {
        Intent intent = new Intent(context, InAppWebBrowserActivity.class);
        intent.setData(Uri.parse(buildReviewUrl(context)));
        context.startActivity(intent);
    }

    /** The year review notice was opened or closed: it is not offered again. */
    public static void markReviewClicked(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("year_review_clicked", true).apply();
    }

    /**
     * Reads the flag set by markReviewClicked; it is false when the flag has never been written.
     */
    public static boolean isReviewClicked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("year_review_clicked", false);
    }

    /**
     * Calendar months are zero-based. Both bounds are exclusive, and the lifetime word count must
     * also exceed 5000. Once the review was clicked it is not shown again.
     */
    public static boolean shouldShowReview(Context context) {
        Calendar cal = Calendar.getInstance();
        // Calendar.set leaves the millisecond field at its value for the current instant and uses
        // the default time zone, so both bounds follow the device zone.
        cal.set(2019, 11, 23, 18, 0, 0);
        long fromTime = cal.getTimeInMillis();
        cal.set(2020, 0, 5, 0, 0, 0);
        long toTime = cal.getTimeInMillis();
        long now = System.currentTimeMillis();
        // The clicked flag is checked first and the word count last, so the statistics file is
        // read only when the other conditions already hold; a count of exactly 5000 is not enough.
        return !isReviewClicked(context)
                && fromTime < now
                && now < toTime
                && new StatisticUtils(context).getWordCount() > 5000;
    }
}
