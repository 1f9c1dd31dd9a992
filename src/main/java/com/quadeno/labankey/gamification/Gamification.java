package com.quadeno.labankey.gamification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.quadeno.labankey.user.model.UserInfo;

/**
 * Collects the typing events that earn experience while the keyboard runs, writes them into the
 * "unsync_*" counters of the "gamification" preferences (flushCounters) and turns the experience
 * the server last reported ("sync_exp") into levels. GamificationUtils builds the report from the
 * unsync counters and GamificationApi sends it.
 */
public class Gamification {
    /** Level n needs n * POINTS_PER_LEVEL points to reach level n + 1. */
    public static final int POINTS_PER_LEVEL = 100;

    /** Themes counted per day for downloads and for created themes. */
    private static final int DAILY_THEME_LIMIT = 3;

    private static Gamification instance;

    private int keystrokes;
    private int suggestions;
    private int emojiKeys;
    private int emojiSearches;
    private int emojiMessages;
    private int swipeSuccessWords;
    private int stickersSent;
    private int spellingCorrections;

    private Gamification() {
    }

    public static synchronized Gamification getInstance() {
        if (instance == null) {
            instance = new Gamification();
        }
        return instance;
    }

    public interface OnSyncAllDataComplete {
        void onComplete();
    }

    /** One counter of a report: its server key and the amount. */
    public static class GamifyReportInfo {
        public final String key;
        public final int value;

        public GamifyReportInfo(String key, int value) {
            this.key = key;
            this.value = value;
        }
    }

    /** One day's theme counts (kept under a daily limit) and the time of the day's first record. */
    public static class GamifyLimitedInfo {
        public final int themeCreated;
        public final int themeDownloaded;
        public final long timestamp;

        public GamifyLimitedInfo(int themeCreated, int themeDownloaded, long timestamp) {
            this.themeCreated = themeCreated;
            this.themeDownloaded = themeDownloaded;
            this.timestamp = timestamp;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE);
    }

    public final synchronized void addKeystrokes(int count) {
        keystrokes += count;
    }

    public final synchronized void addSuggestions(int count) {
        suggestions += count;
    }

    public final synchronized void addEmojiKeys(int count) {
        emojiKeys += count;
    }

    public final synchronized void addEmojiSearches(int count) {
        emojiSearches += count;
    }

    public final synchronized void addEmojiMessages(int count) {
        emojiMessages += count;
    }

    public final synchronized void addSwipeSuccessWords(int count) {
        swipeSuccessWords += count;
    }

    public final synchronized void onStickerSent() {
        stickersSent++;
    }

    public final synchronized void onSpellingCorrected() {
        spellingCorrections++;
    }

    /** The keyboard was hidden: the counts gathered so far are stored. */
    public final void onWindowHidden(Context context) {
        flushCounters(context);
    }

    /**
     * Adds the in-memory counts to the stored unsync counters and zeroes them, so a report built
     * afterwards includes everything typed so far.
     */
    public final synchronized void flushCounters(Context context) {
        if (context == null) return;
        SharedPreferences p = prefs(context);
        p.edit()
                .putInt("unsync_character_typed", p.getInt("unsync_character_typed", 0) + keystrokes)
                .putInt("unsync_suggestion_touched", p.getInt("unsync_suggestion_touched", 0) + suggestions)
                .putInt("unsync_emoji_touched", p.getInt("unsync_emoji_touched", 0) + emojiKeys)
                .putInt("unsync_emoji_suggestion_touched", p.getInt("unsync_emoji_suggestion_touched", 0) + emojiMessages)
                .putInt("unsync_emoji_search_touched", p.getInt("unsync_emoji_search_touched", 0) + emojiSearches)
                .putInt("unsync_word_swiped", p.getInt("unsync_word_swiped", 0) + swipeSuccessWords)
                .putInt("unsync_sticker_used", p.getInt("unsync_sticker_used", 0) + stickersSent)
                .putInt("unsync_spelling_checker_used", p.getInt("unsync_spelling_checker_used", 0) + spellingCorrections)
                .apply();
        keystrokes = 0;
        suggestions = 0;
        emojiKeys = 0;
        emojiSearches = 0;
        emojiMessages = 0;
        swipeSuccessWords = 0;
        stickersSent = 0;
        spellingCorrections = 0;
    }

    public final void onThemeDownloaded(Context context) {
        GamificationUtils.recordThemeDownloaded(context, DAILY_THEME_LIMIT);
    }

    public final void recordThemeDownload(Context context) {
        onThemeDownloaded(context);
    }

    public final void onThemeCreated(Activity activity) {
        GamificationUtils.recordThemeCreated(activity, DAILY_THEME_LIMIT);
    }

    public final void onThemeSaved(Activity activity) {
        onThemeCreated(activity);
    }

    /** Experience as the server last reported it. */
    public final int getExperience(Context context) {
        return prefs(context).getInt("sync_exp", 0);
    }

    /** (level, experience). Levels start at 1. */
    public final Pair<Integer, Integer> getLevelInfo(Context context) {
        int exp = getExperience(context);
        return new Pair<>(levelOf(exp), exp);
    }

    /** (level, points earned inside the level); the level is complete at level * POINTS_PER_LEVEL. */
    public final Pair<Integer, Integer> getLevelProgress(Context context) {
        int remaining = getExperience(context);
        int level = 1;
        while (remaining >= level * POINTS_PER_LEVEL) {
            remaining -= level * POINTS_PER_LEVEL;
            level++;
        }
        return new Pair<>(level, remaining);
    }

    static int levelOf(int exp) {
        int level = 1;
        int remaining = exp;
        while (remaining >= level * POINTS_PER_LEVEL) {
            remaining -= level * POINTS_PER_LEVEL;
            level++;
        }
        return level;
    }

    /** (coins, experience). */
    public final Pair<Integer, Integer> getUserStats(Context context) {
        return new Pair<>(UserInfo.getInstance(context).getPoints(), getExperience(context));
    }

    /** Sends the stats in the background and calls the listener on the main thread afterwards. */
    public final void syncAllData(Activity activity, final OnSyncAllDataComplete listener) {
        final Context appContext = activity.getApplicationContext();
        new Thread(() -> {
            GamificationApi.syncStats(appContext);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onComplete);
            }
        }).start();
    }

    /** True while a new achievement waits to be seen (the settings icon shows it). */
    public static boolean isUnlocked(Context context) {
        return prefs(context).getBoolean("show_settings_icon", false);
    }

    public static void setUnlocked(Context context, boolean unlocked) {
        GamificationUtils.setShowSettingsIcon(context, unlocked);
    }
}
