/*
 * Keeps the keyboard's gamification state in the private "gamification" preferences and in three
 * files in the app's files directory. gamification_info.txt holds per-day theme created/downloaded
 * counts written by updateThemeCounter, and achievement_info.txt and achievement_lvl_info.txt hold
 * server data written by applySyncResponse. buildReportList turns the daily file plus the
 * "unsync_" preference counters into timestamped report entries, and resetGamification sends that
 * list before zeroing the counters and deleting the files. A successful sync reply clears the
 * unsync data, stores achievements and counters, and updates the settings icon flag and notices.
 * Report lists must be built before clearUnsyncData runs, since it erases both sources they read.
 */
package com.quadeno.labankey.gamification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamificationUtils {
    /**
     * This one name serves as a preference key, a field in each daily entry of
     * gamification_info.txt, a counter in sync replies and a report entry name, so changing it
     * changes all four.
     */
    private static final String THEME_CREATED_KEY = "theme_created";
    private static final String THEME_DOWNLOADED_KEY = "theme_downloaded";
    /**
     * Preference key for the boolean written by setShowSettingsIcon, which both resetGamification
     * and applySyncResponse update.
     */
    private static final String SHOW_SETTINGS_ICON = "show_settings_icon";
    /**
     * Parses gamification_info.txt, a JSON object keyed by formatted date whose values hold
     * timestamp, theme_created and theme_downloaded, into GamifyLimitedInfo items in key iteration
     * order. If the read throws, info stays null and an empty list is returned. Values that are
     * not JSON objects are skipped.
     */
    public static ArrayList loadLimitedInfo(Context context) {
        String info = null;
        try {
            info = FileUtils.readFile(context, "gamification_info.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList infoList = new ArrayList<>();
        // A JSONException, for example a day entry missing one of the three fields, stops the
        // loop, and the entries added before it are still returned.
        if (info != null) try {
            JSONObject jsonObject = new JSONObject(info);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String rewardId = keys.next();
                if (jsonObject.get(rewardId) instanceof JSONObject) {
                    JSONObject rewardData = jsonObject.getJSONObject(rewardId);
                    long timestamp = rewardData.getLong("timestamp");
                    int themeCreated = rewardData.getInt(THEME_CREATED_KEY);
                    int themeDownloaded = rewardData.getInt(THEME_DOWNLOADED_KEY);
                    infoList.add(new Gamification.GamifyLimitedInfo(themeCreated, themeDownloaded, timestamp));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * Totals the theme counts over every stored day, with downloads first and creations second.
     * For example, days {created 1, downloaded 2} and {created 0, downloaded 3} give Pair(5, 1),
     * and an empty or unreadable file gives Pair(0, 0).
     */
    public static Pair sumLimitedInfo(Context context) {
        ArrayList info = GamificationUtils.loadLimitedInfo(context);
        int createdSum = 0, downloadSum = 0;

        // The casts hold because loadLimitedInfo adds only GamifyLimitedInfo items.
        for (int i = 0; i < info.size(); i++) {
            downloadSum += ((Gamification.GamifyLimitedInfo) info.get(i)).themeDownloaded;
            createdSum += ((Gamification.GamifyLimitedInfo) info.get(i)).themeCreated;
        }

        return new Pair(downloadSum, createdSum);
    }

    /**
     * The unsync getters read counters not yet reported to the server; each returns 0 until its
     * key is written and goes back to 0 after clearUnsyncData.
     */
    public static int getUnsyncCharacterTyped(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_character_typed", 0);
    }

    public static int getUnsyncEmojiSuggestionTouched(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_emoji_suggestion_touched", 0);
    }

    public static int getUnsyncEmojiTouched(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_emoji_touched", 0);
    }

    public static int getUnsyncSuggestionTouched(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_suggestion_touched", 0);
    }

    public static int getUnsyncWordSwiped(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_word_swiped", 0);
    }

    public static int getUnsyncStickerUsed(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_sticker_used", 0);
    }

    public static int getUnsyncSpellingCheckerUsed(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_spelling_checker_used", 0);
    }

    public static int getUnsyncVoiceInputUsed(Context context) {
        return context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_voice_input_used", 0);
    }

    /**
     * Sends the pending report, then resets all local gamification state. The report list is built
     * before clearUnsyncData and the resets below because it reads the unsync counters and
     * gamification_info.txt, which those steps erase.
     */
    public static void resetGamification(Context appContext) {
        AchievementRefreshListener achievementRefreshListener = new AchievementRefreshListener(appContext);
        ArrayList reportInfoList = GamificationUtils.buildReportList(appContext);
        // The listener refreshes achievements whether this request succeeds or fails.
        new GamificationApi$1(appContext, reportInfoList).executeWithListener(achievementRefreshListener, new Void[0]);
        // This also deletes gamification_info.txt, so the per-day theme caps start over from
        // empty.
        clearUnsyncData(appContext);
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("character_typed", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("suggestion_touched", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("emoji_touched", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("emoji_suggestion_touched", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("emoji_search_touched", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("word_swiped", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt(THEME_CREATED_KEY, 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt(THEME_DOWNLOADED_KEY, 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean("fanpage_liked", false).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("sync_exp", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("sticker_used", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("spelling_checker_used", 0).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("voice_input_used", 0).apply();
        setShowSettingsIcon(appContext, false);
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putString("settings_watched_achievement", "").apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean("setting_changed", false).apply();
        // The in-memory flag is cleared along with the stored setting_changed value so the two
        // agree after a reset.
        AchievementUtils.pendingSettingChange = false;
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean("creat_avatar_zavatar", false).apply();
        // These are the files applySyncResponse writes, so they exist again only after the next
        // successful sync.
        FileUtils.deleteFileQuietly(new File(appContext.getFilesDir(), "achievement_info.txt").getAbsolutePath());
        FileUtils.deleteFileQuietly(new File(appContext.getFilesDir(), "achievement_lvl_info.txt").getAbsolutePath());
        NoticeEventHelper.getInstance(appContext).removeNoticeByType();
    }

    /**
     * Applies a server sync reply, and only error == 0 counts as success. A missing or non-integer
     * error field leaves the -1000 default, and then nothing at all is changed.
     */
    public static void applySyncResponse(Context appContext, JSONObject jsonObj) {
        int errorCode = -1000;
        try {
            errorCode = jsonObj.getInt("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (errorCode == 0) {
            // Clear unsync info
            clearUnsyncData(appContext);
            // Store achievements
            if (jsonObj.has("achievements")) try {
                // The achievements array is stored as its JSON text. A read or write failure is
                // only logged, and the counter and level steps below still run.
                JSONArray jsonAchievements = jsonObj.getJSONArray("achievements");
                String achievements = jsonAchievements.toString();
                try {
                    FileUtils.writeFile(appContext, achievements, "achievement_info.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObj.has("counter")) {
                try {
                    // applySyncCounters throws on the first missing required counter. The
                    // exception is swallowed here, and counters written before it keep their new
                    // values.
                    GamificationUtils.applySyncCounters(appContext, jsonObj.getJSONObject("counter"));
                } catch (JSONException e) {
                }
            }
            if (jsonObj.has("achievements_lvl")) {
                try {
                    // Level entries are keyed by their id field, so a repeated id keeps the last
                    // one parsed. The file receives the raw array text, not this map.
                    HashMap<Integer, Achievement> list = new HashMap<>();
                    JSONArray achievements_lvl = jsonObj.getJSONArray("achievements_lvl");
                    for (int i = 0; i < achievements_lvl.length(); i++) {
                        JSONObject achievementJson = achievements_lvl.getJSONObject(i);
                        list.put(achievementJson.getInt("id"), AchievementUtils.parseAchievement(achievementJson));
                    }
                    // Level info is only stored when all three level achievements are present
                    if (list.get(13) != null && list.get(14) != null && list.get(15) != null) {
                        String achievements = achievements_lvl.toString();
                        try {
                            FileUtils.writeFile(appContext, achievements, "achievement_lvl_info.txt");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                }
            }
            // Runs after the files above are rewritten. Its result sets the settings icon flag,
            // and when it is false any notice of this type is also removed.
            boolean newAchievement = AchievementUtils.hasNewAchievements(appContext);
            GamificationUtils.setShowSettingsIcon(appContext, newAchievement);
            if (!newAchievement) {
                NoticeEventHelper.getInstance(appContext).removeNoticeByType();
            }

            // Snooze runs on every successful sync, whether or not new achievements were found.
            NoticeEventHelper.getInstance(appContext).snooze();
        }
    }

    /**
     * Overwrites local counters with the server's totals. exp is stored as sync_exp, and
     * fanpage_liked arrives as an int and is stored as true only when it equals 1. Every key up to
     * emoji_search_touched is required: getInt throws JSONException on a missing or non-numeric
     * value, and all later puts are skipped. sticker_used, spelling_checker_used and
     * voice_input_used are optional and keep their stored values when absent.
     */
    public static void applySyncCounters(Context appContext, JSONObject counter) throws JSONException {
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("sync_exp", counter.getInt("exp")).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("character_typed", counter.getInt("character_typed")).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("suggestion_touched", counter.getInt("suggestion_touched")).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("emoji_touched", counter.getInt("emoji_touched")).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("emoji_suggestion_touched", counter.getInt("emoji_suggestion_touched")).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("word_swiped", counter.getInt("word_swiped")).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt(THEME_CREATED_KEY, counter.getInt(THEME_CREATED_KEY)).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt(THEME_DOWNLOADED_KEY, counter.getInt(THEME_DOWNLOADED_KEY)).apply();
        boolean liked = counter.getInt("fanpage_liked") == 1;
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean("fanpage_liked", liked).apply();
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("emoji_search_touched", counter.getInt("emoji_search_touched")).apply();
        if (counter.has("sticker_used")) {
            appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("sticker_used", counter.getInt("sticker_used")).apply();
        }
        if (counter.has("spelling_checker_used")) {
            appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("spelling_checker_used", counter.getInt("spelling_checker_used")).apply();
        }
        if (counter.has("voice_input_used")) {
            appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("voice_input_used", counter.getInt("voice_input_used")).apply();
        }
    }

    /**
     * Both record methods go through updateThemeCounter. limited is the per-day cap, and 0 means
     * no cap.
     */
    public static void recordThemeCreated(Activity activity, int limited) {
        GamificationUtils.updateThemeCounter(activity, limited, true);
    }

    public static void recordThemeDownloaded(Context appContext, int limited) {
        GamificationUtils.updateThemeCounter(appContext, limited, false);
    }

    /**
     * Increments today's created or downloaded count in gamification_info.txt, keyed by
     * StringUtils.formatDate of the current time. A new day entry starts at 1 for the recorded
     * kind and 0 for the other. For an existing day the count rises only while it is below limit:
     * with limit 2 and count 2 the call returns without writing, while limit 0 always increments.
     */
    private static void updateThemeCounter(Context context, int limit, boolean created) {
        String jsonInfo = null;
        try {
            jsonInfo = FileUtils.readFile(context, "gamification_info.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        long timestamp = System.currentTimeMillis();
        String today = StringUtils.formatDate(timestamp);
        // A null read, for example after the IOException above, starts a fresh object holding only
        // today's entry.
        if (jsonInfo == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject todayUpdate = new JSONObject();
                todayUpdate.put("timestamp", timestamp);
                todayUpdate.put(THEME_DOWNLOADED_KEY, created ? 0 : 1);
                todayUpdate.put(THEME_CREATED_KEY, created ? 1 : 0);
                jsonObject.put(today, todayUpdate);
                FileUtils.writeFile(context, jsonObject.toString(), "gamification_info.txt");
            } catch (JSONException|IOException e) {
                e.printStackTrace();
            }
        } else try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            if (jsonObject.has(today)) {
                // If today's entry lacks the key, getInt throws. The exception is logged and the
                // file is left unchanged.
                int rewardLimited = jsonObject.getJSONObject(today).getInt(created ? THEME_CREATED_KEY : THEME_DOWNLOADED_KEY);
                if (rewardLimited >= limit && limit != 0) {
                    return;
                }
                // Only the count changes; the day keeps the timestamp of its first record.
                jsonObject.getJSONObject(today).put(created ? THEME_CREATED_KEY : THEME_DOWNLOADED_KEY, rewardLimited + 1);
                FileUtils.writeFile(context, jsonObject.toString(), "gamification_info.txt");
            } else {
                JSONObject todayUpdate = new JSONObject();
                todayUpdate.put("timestamp", timestamp);
                todayUpdate.put(THEME_DOWNLOADED_KEY, created ? 0 : 1);
                todayUpdate.put(THEME_CREATED_KEY, created ? 1 : 0);
                jsonObject.put(today, todayUpdate);
                FileUtils.writeFile(context, jsonObject.toString(), "gamification_info.txt");
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the (timestamp, counters) pairs to report. Each stored day becomes one entry with its
     * theme counts, the other counters at 0, and no sticker, spelling or voice entries. A final
     * entry stamped with the current time carries the unsync counters, with both theme counts at 0
     * because those are sent per day above. For example, two stored days yield three pairs.
     */
    public static ArrayList buildReportList(Context context) {
        Gamification.getInstance().flushCounters(context);
        ArrayList reportList = new ArrayList();
        ArrayList info = GamificationUtils.loadLimitedInfo(context);
        for (int i = 0 ; i < info.size(); i++) {
            ArrayList state = new ArrayList<>();
            state.add(new Gamification.GamifyReportInfo("character_typed", 0));
            state.add(new Gamification.GamifyReportInfo("suggestion_touched", 0));
            state.add(new Gamification.GamifyReportInfo("emoji_touched", 0));
            state.add(new Gamification.GamifyReportInfo("emoji_suggestion_touched", 0));
            state.add(new Gamification.GamifyReportInfo("emoji_search_touched", 0));
            state.add(new Gamification.GamifyReportInfo("word_swiped", 0));
            state.add(new Gamification.GamifyReportInfo(THEME_DOWNLOADED_KEY, ((Gamification.GamifyLimitedInfo) info.get(i)).themeDownloaded));
            state.add(new Gamification.GamifyReportInfo(THEME_CREATED_KEY, ((Gamification.GamifyLimitedInfo) info.get(i)).themeCreated));
            state.add(new Gamification.GamifyReportInfo("fanpage_liked", 0));
            // The pair's first element is the day's first-record timestamp, not its date key.
            reportList.add(new Pair(((Gamification.GamifyLimitedInfo) info.get(i)).timestamp, state));
        }
        
        ArrayList currentState = new ArrayList();
        currentState.add(new Gamification.GamifyReportInfo("character_typed", GamificationUtils.getUnsyncCharacterTyped(context)));
        currentState.add(new Gamification.GamifyReportInfo("suggestion_touched", GamificationUtils.getUnsyncSuggestionTouched(context)));
        currentState.add(new Gamification.GamifyReportInfo("emoji_touched", GamificationUtils.getUnsyncEmojiTouched(context)));
        currentState.add(new Gamification.GamifyReportInfo("emoji_suggestion_touched", GamificationUtils.getUnsyncEmojiSuggestionTouched(context)));
        // emoji_search_touched has no getter here, so its unsync key is read directly.
        currentState.add(new Gamification.GamifyReportInfo("emoji_search_touched", context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("unsync_emoji_search_touched", 0)));
        currentState.add(new Gamification.GamifyReportInfo("word_swiped", GamificationUtils.getUnsyncWordSwiped(context)));
        currentState.add(new Gamification.GamifyReportInfo(THEME_DOWNLOADED_KEY, 0));
        currentState.add(new Gamification.GamifyReportInfo(THEME_CREATED_KEY, 0));
        // The fanpage like is held as a boolean and reported as 1 or 0.
        currentState.add(new Gamification.GamifyReportInfo("fanpage_liked", context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getBoolean("unsync_like_fanpage", false) ? 1 : 0));
        currentState.add(new Gamification.GamifyReportInfo("sticker_used", GamificationUtils.getUnsyncStickerUsed(context)));
        currentState.add(new Gamification.GamifyReportInfo("spelling_checker_used", GamificationUtils.getUnsyncSpellingCheckerUsed(context)));
        currentState.add(new Gamification.GamifyReportInfo("voice_input_used", GamificationUtils.getUnsyncVoiceInputUsed(context)));
        // This entry is always last, so the list is never empty, even when no daily file exists.
        reportList.add(new Pair(System.currentTimeMillis(), currentState));
        return reportList;
    }

    /**
     * Raises the setting_changed flag, which resetGamification clears again.
     */
    public static void markSettingChanged(Context appContext) {
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean("setting_changed", true).apply();
    }
    
    /**
     * Zeroes every unsync counter and deletes gamification_info.txt, leaving nothing pending for
     * the next report. Each put is applied through the same editor, so every zero is written.
     */
    public static void clearUnsyncData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit();
        // after send gamification to server, clear this temporary gamification info and remove file.
        editor.putInt("unsync_character_typed", 0).apply();
        editor.putInt("unsync_suggestion_touched", 0).apply();
        editor.putInt("unsync_emoji_touched", 0).apply();
        editor.putInt("unsync_emoji_suggestion_touched", 0).apply();
        editor.putInt("unsync_emoji_search_touched", 0).apply();
        editor.putInt("unsync_word_swiped", 0).apply();
        editor.putBoolean("unsync_like_fanpage", false).apply();
        editor.putInt("unsync_sticker_used", 0).apply();
        editor.putInt("unsync_spelling_checker_used", 0).apply();
        editor.putInt("unsync_voice_input_used", 0).apply();

        // The daily theme counts go with the unsync counters, since buildReportList reports both
        // together.
        FileUtils.deleteFileQuietly(context.getFilesDir() + "/" + "gamification_info.txt");
    }

    /**
     * resetGamification sets this false, and applySyncResponse sets it from hasNewAchievements.
     */
    public static void setShowSettingsIcon(Context appContext, boolean value) {
        appContext.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean(SHOW_SETTINGS_ICON, value).apply();
    }
}
