/*
 * Tracks the keyboard's achievements, stores their state and shows it to the user.
 * refreshAchievements rebuilds two JSON files: "achievement_info.txt" from usage counters and
 * preference flags through computeProgressPercentage, and "achievement_lvl_info.txt" from the
 * user's level. It then calls hasNewAchievements, which reads both files back, stores how many are
 * complete as "achievement_reached", and compares the complete-but-unclaimed ids with the watched
 * list that storeClaimableIds writes. shouldShowNotice limits the notice with a stored count and a
 * one-day expiry, and createNotice turns the same check into a Notice. loadAchievementList reads
 * the files, or built-in defaults, and orders them for display, while showAchievementDialog
 * renders one entry. Shared state lives in the "gamification" shared preferences, the two files
 * and the static pendingSettingChange flag.
 */
package com.quadeno.labankey.gamification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.SortComparator;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.labankey.AccountClickListener;
import com.quadeno.labankey.DismissClickListener;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.view.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. Besides pendingSettingChange, every piece of state they share goes
 * through the "gamification" preference file or the two achievement files, so a call's result can
 * depend on an earlier refreshAchievements or storeClaimableIds.
 */
public class AchievementUtils {

    /**
     * When true, the next getCompletedAchievementsJson call adds a "client_change_setting" entry
     * at 100 percent and sets this back to false, so each raise is reported once. As a plain
     * static field it is not persisted and starts false in every new process.
     */
    public static boolean pendingSettingChange;

    /**
     * Inflates R.layout.dialog_achievement with no parent, wraps it with CustomDialog.createDialog
     * and fills in the name, description, formatted reward and icon. The dialog is returned for
     * the caller to use; this method never calls show on it. showReward hides only the reward
     * text, and showClaimButton toggles only the claim button.
     */
    public static Dialog showAchievementDialog(Activity activity, final Achievement achievement, boolean showReward, boolean showClaimButton) {
        // No parent is passed, so the inflated root gets no layout params from a container; its
        // size is left to the dialog that CustomDialog.createDialog builds around it.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_achievement, null);
        final Dialog dialog = CustomDialog.createDialog(activity, dialogView);

        TextView title = dialogView.findViewById(R.id.title);
        title.setText(achievement.getName(activity));
        TextView desc = dialogView.findViewById(R.id.description);
        desc.setText(achievement.getDescription(activity));
        TextView points = dialogView.findViewById(R.id.msg);
        // The reward number is formatted by Utils.formatNumber before it is put into the
        // R.string.achievement_reward format string, so the shown text follows that helper's
        // formatting rather than a plain Integer.toString.
        points.setText(activity.getString(R.string.achievement_reward, Utils.formatNumber(achievement.getReward())));
        ImageView icon = dialogView.findViewById(R.id.icon);
        // Ids with no drawable of their own, such as 6 or any id missing from the switch in
        // getAchievementIcon, get the generic achievement icon instead of failing.
        icon.setImageResource(getAchievementIcon(achievement.getId()));

        View claimButton = dialogView.findViewById(R.id.btn_claim);
        // GONE rather than INVISIBLE, so a hidden claim button takes up no space in the layout.
        claimButton.setVisibility(showClaimButton ? View.VISIBLE : View.GONE);
        // The listener is given the code 4, the dialog and the activity. It is attached whether or
        // not the button is visible, so a later visibility change elsewhere would not need to set
        // it again.
        claimButton.setOnClickListener(new com.google.android.material.snackbar.DialogDismissClickListener(4, dialog, activity));

        // R.id.msg is the same view that received the reward text above. It is looked up again
        // rather than reusing the points variable, and it is hidden only when showReward is false.
        if (!showReward) dialogView.findViewById(R.id.msg).setVisibility(View.GONE);
        // The exit button and the root view each get a DismissClickListener for this dialog, with
        // different codes (5 and 6).
        dialogView.findViewById(R.id.exit_button).setOnClickListener(new DismissClickListener(dialog, 5));
        dialogView.setOnClickListener(new DismissClickListener(dialog, 6));
        // Because dialog_base has its own click listener, a tap inside it is handled there and
        // does not reach the root's listener. Only taps on the root area outside dialog_base go to
        // the root's DismissClickListener.
        dialogView.findViewById(R.id.dialog_base).setOnClickListener(new AccountClickListener(3));

        return dialog;
    }

    /**
     * Maps an achievement id to its badge drawable. The ids match those in the built-in JSON lists
     * below; for example 13 gives ic_level10 and 26 gives ic_1k_like. Id 6 and every other
     * unlisted id fall to the default ic_achievement, so an id added to the JSON without a case
     * here still shows an icon.
     */
    public static int getAchievementIcon(int achievementId) {
        switch (achievementId) {
            case 1:
                return R.drawable.ic_10k;
            case 2:
                return R.drawable.ic_lazy_keyboard;
            case 3:
                return R.drawable.ic_emotional;
            case 4:
                return R.drawable.ic_smart_emoji;
            case 5:
                return R.drawable.ic_swipe;
            case 7:
                return R.drawable.ic_bee_7days;
            case 8:
                return R.drawable.ic_bee_30days;
            case 9:
                return R.drawable.ic_designer;
            case 10:
                return R.drawable.ic_popular_theme;
            case 11:
                return R.drawable.ic_gold_theme;
            case 12:
                return R.drawable.ic_platinum_theme;
            case 13:
                return R.drawable.ic_level10;
            case 14:
                return R.drawable.ic_level20;
            case 15:
                return R.drawable.ic_level30;
            case 16:
                return R.drawable.ic_diamond_theme;
            case 17:
                return R.drawable.ic_super_star;
            case 18:
                return R.drawable.ic_sticker_lover;
            case 19:
                return R.drawable.ic_zavatar;
            case 20:
                return R.drawable.ic_keyboard_engineer;
            case 21:
                return R.drawable.ic_beautiful_things;
            case 22:
                return R.drawable.ic_vip;
            case 23:
                return R.drawable.ic_spelling_dictionary;
            case 24:
                return R.drawable.ic_voice;
            case 25:
                return R.drawable.ic_favorite;
            case 26:
                return R.drawable.ic_1k_like;
            default:
                return R.drawable.ic_achievement;
        }
    }

    /**
     * Gives an info-file achievement its percentage from local state. The result is
     * all-or-nothing: 100 once a threshold is met, otherwise 0, never a partial value. For
     * example, 9,999 typed characters gives 0 for id 1 and 10,000 gives 100. Ids with no case here
     * (7 to 12, 16, 17, 22, 25, 26) always get 0 from this method.
     */
    private static int computeProgressPercentage(Context context, int achievementId) {
        switch (achievementId) {
            case 1:
                // The thresholds compare with >= against GamificationUtils' "Unsync" counters, so
                // reaching the count exactly is enough.
                if (GamificationUtils.getUnsyncCharacterTyped(context) >= 10000) return 100;
                break;
            case 2:
                if (GamificationUtils.getUnsyncSuggestionTouched(context) >= 1000) return 100;
                break;
            case 3:
                if (GamificationUtils.getUnsyncEmojiTouched(context) >= 1000) return 100;
                break;
            case 4:
                if (GamificationUtils.getUnsyncEmojiSuggestionTouched(context) >= 100) return 100;
                break;
            case 5:
                if (GamificationUtils.getUnsyncWordSwiped(context) >= 1000) return 100;
                break;
            case 18:
                if (GamificationUtils.getUnsyncStickerUsed(context) >= 50) return 100;
                break;
            case 19:
                // The stored "creat_avatar_zavatar" flag is checked first, with the key spelled as
                // written here. A true flag returns 100 without touching ZavatarProviderHelper.
                boolean avatarCreated = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getBoolean("creat_avatar_zavatar", false);
                if (avatarCreated) return 100;
                // loadUser runs before getAvatarId, so the id is read after the helper has been
                // asked to load the user. Any non-empty avatar id then counts as complete.
                ZavatarProviderHelper.getInstance().loadUser(context);
                if (!TextUtils.isEmpty(ZavatarProviderHelper.getInstance().getAvatarId())) return 100;
                break;
            case 20:
                // Id 20 depends only on the persisted "setting_changed" preference. The in-memory
                // pendingSettingChange flag is not consulted here.
                boolean settingChanged = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getBoolean("setting_changed", false);
                if (settingChanged) return 100;
                break;
            case 21:
                // The first element of the pair from sumLimitedInfo is cast to Integer and
                // unboxed. Per standard Java, a null there throws NullPointerException and a
                // non-Integer throws ClassCastException; neither is caught in this method. At 10
                // or more the achievement is complete, so 9 gives 0 and 10 gives 100.
                int achievementReached = (Integer) GamificationUtils.sumLimitedInfo(context).first;
                if (achievementReached >= 10) return 100;
                break;
            case 23:
                if (GamificationUtils.getUnsyncSpellingCheckerUsed(context) >= 5) return 100;
                break;
            case 24:
                if (GamificationUtils.getUnsyncVoiceInputUsed(context) >= 5) return 100;
                break;
        }
        // Reached both by ids with no case and by cases whose threshold was not met, through their
        // break.
        return 0;
    }

    /**
     * Builds the JSON array of achievements that are finished on the client, as objects with "key"
     * and "percentage" 100. With both conditions true the result is two objects, avatar first,
     * then setting change. With neither it is "[]". The empty string is returned only when a
     * JSONException is caught.
     */
    public static String getCompletedAchievementsJson(Context context) {
        try {
            JSONArray jsonArray = new JSONArray();
            // Unlike computeProgressPercentage, this does not call loadUser first. It reads
            // whatever avatar id the helper holds at that moment, with the stored
            // "creat_avatar_zavatar" flag as the alternative.
            boolean isAvatarCreated = !TextUtils.isEmpty(ZavatarProviderHelper.getInstance().getAvatarId());
            if (isAvatarCreated || context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getBoolean("creat_avatar_zavatar", false)) {
                JSONObject json = new JSONObject();
                json.put("key", "client_download_create_avatar_Zavatar");
                json.put("percentage", 100);
                jsonArray.put(json);
            }

            if (pendingSettingChange) {
                JSONObject json = new JSONObject();
                json.put("key", "client_change_setting");
                json.put("percentage", 100);
                jsonArray.put(json);
                // The flag is cleared while the JSON is being built, before the string is
                // returned. A second call in a row therefore returns the array without the setting
                // entry.
                pendingSettingChange = false;
            }

            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decides whether there are completed, unclaimed achievements the user has not yet seen. It
     * collects every entry with percentage >= 100 and claimed == 0 from both files, keyed by id,
     * and compares that set with the ids stored by storeClaimableIds. When something is new, the
     * answer is left to shouldShowNotice. Side effects: "achievement_reached" is rewritten with
     * the count of completed entries, and shouldShowNotice may update the notice preferences.
     */
    public static boolean hasNewAchievements(Context context) {
        String settingsWatchedAchievement = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getString("settings_watched_achievement", "");
        JSONArray arrayWatched = null;
        // An absent or empty watched preference leaves arrayWatched null. Unparseable JSON is only
        // logged and also leaves it null, so both cases take the "nothing watched yet" branch
        // below.
        if (!TextUtils.isEmpty(settingsWatchedAchievement))
            try {
                arrayWatched = new JSONArray(settingsWatchedAchievement);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        Map<Integer, Achievement> readyAchievements = new HashMap<>();
        try {
            int levelAchievementReached = 0, limitedAchievementReached = 0;
            // The level file is read first. A null result skips it and leaves
            // levelAchievementReached at 0.
            String jsonLvlInfo = FileUtils.readFile(context, "achievement_lvl_info.txt");
            if (jsonLvlInfo != null) {
                JSONArray jsonArray = new JSONArray(jsonLvlInfo);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    Achievement achievement = parseAchievement(jsonObject);
                    // Claimed must be exactly 0 to count as ready. Because the map is keyed by id,
                    // an id in both files is counted once, with the info file's entry replacing
                    // the level file's.
                    if (achievement.getPercentage() >= 100 && achievement.getClaimed() == 0)
                        readyAchievements.put(id, achievement);
                    // Completed entries count toward the total whether or not they are claimed;
                    // only unclaimed ones go into the map.
                    if (achievement.getPercentage() >= 100) ++levelAchievementReached;
                }
            }

            String jsonInfo = FileUtils.readFile(context, "achievement_info.txt");
            if (jsonInfo != null) {
                JSONArray jsonArray = new JSONArray(jsonInfo);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");

                    Achievement achievement = parseAchievement(jsonObject);
                    if (achievement.getPercentage() >= 100 && achievement.getClaimed() == 0)
                        readyAchievements.put(id, achievement);

                    // Counted per array entry, so unlike the map above, an id that appears twice
                    // is counted twice.
                    if (achievement.getPercentage() >= 100) ++limitedAchievementReached;
                }
            }
            // Written only when both files were read and parsed without an exception, since it
            // sits inside the try. The sum is what shouldShowNotice later compares with
            // "achievement_notice_watch".
            context.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putInt("achievement_reached", limitedAchievementReached + levelAchievementReached).apply();
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        // With no watched list, any ready achievement counts as new. An empty map returns false
        // without touching the notice preferences.
        if (arrayWatched == null) {
            if (readyAchievements.size() > 0)
                return shouldShowNotice(context, readyAchievements.size());
            else return false;
        } else {
            // If more achievements are ready than ids are watched, at least one ready id must be
            // unwatched. For example, watched [1, 3] and ready {1, 3, 5} gives 3 > 2.
            if (readyAchievements.size() > arrayWatched.length())
                return shouldShowNotice(context, readyAchievements.size());

            // Otherwise, count the watched ids that are still ready. Each watched entry is
            // counted, so duplicate ids in the list count more than once. Example: watched [1, 3,
            // 7] and ready {1, 5} gives watchedReady 1, which is less than 2, so 5 is new.
            int watchedReady = 0;
            for (int i = 0; i < arrayWatched.length(); ++i) {
                try {
                    if (readyAchievements.containsKey(arrayWatched.getInt(i)))
                        watchedReady++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (watchedReady < readyAchievements.size())
                return shouldShowNotice(context, readyAchievements.size());
        }
        // Reached when every ready id is on the watched list. With an empty watched list "[]" and
        // an empty ready map it is also reached, because 0 > 0 fails and the loop counts nothing.
        return false;
    }

    /** Notice type that opens the account screen's achievements (see NoticeUtils). */
    static final int ACHIEVEMENT_NOTICE_TYPE = 8;

    /**
     * The keyboard notice announcing new achievements, or null when there is nothing new. It
     * runs for a day from now and has no icon.
     */
    public static Notice createNotice(Context context) {
        // hasNewAchievements also rewrites "achievement_reached" and may refresh the notice
        // expiry, so building a notice changes the state that later calls read.
        if (!hasNewAchievements(context)) {
            return null;
        }
        long now = System.currentTimeMillis();
        // The notice id is the negated type, -8, and the type is 8. The same title string and the
        // same content string are passed for both text arguments of each kind.
        Notice notice = new Notice(
                -ACHIEVEMENT_NOTICE_TYPE, ACHIEVEMENT_NOTICE_TYPE,
                context.getString(R.string.achievement_notice_title), context.getString(R.string.achievement_notice_title),
                context.getString(R.string.achievement_notice_content), context.getString(R.string.achievement_notice_content), now);
        // This one-day end time is computed from its own now. It is close to, but separate from,
        // the "achievement_notice_expired" value that shouldShowNotice may have stored during the
        // hasNewAchievements call above.
        notice.setEndTime(now + DateUtils.DAY_IN_MILLIS);
        notice.setShown(0);
        return notice;
    }

    /**
     * Stores the completed but unclaimed achievements of both achievement files as the watched
     * list ("settings_watched_achievement") and turns the settings badge off: the user is about
     * to see them.
     */
    public static void storeClaimableIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        // The level file is read before the info file, so the stored id list begins with level
        // achievements.
        for (String name : new String[]{"achievement_lvl_info.txt", "achievement_info.txt"}) {
            try {
                String text = FileUtils.readFile(context, name);
                // A missing file is skipped, but the other file is still read and the preference
                // is still written.
                if (text == null) continue;
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // The raw fields are read instead of going through parseAchievement, so
                    // entries without name or description texts still count. A missing
                    // "percentage", "claimed" or "id" throws JSONException, which ends only the
                    // current file's loop; ids already added from it are kept.
                    if (o.getInt("percentage") >= 100 && o.getInt("claimed") == 0) {
                        // An id in both files is added twice. In hasNewAchievements each copy
                        // counts toward watchedReady.
                        ids.add(o.getInt("id"));
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        // Written even when no ids were found, as "[]". hasNewAchievements then parses a non-null
        // empty list, and any later ready achievement exceeds its length of 0 and counts as new.
        context.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit()
                .putString("settings_watched_achievement", new JSONArray(ids).toString()).apply();
        // The settings badge is turned off here, independently of the result of the next
        // hasNewAchievements call. refreshAchievements sets the badge again from that result.
        GamificationUtils.setShowSettingsIcon(context, false);
    }

    /**
     * Decides whether the notice should be active. If the stored "achievement_reached" total has
     * grown past the last value stored under "achievement_notice_watch", it starts a new one-day
     * window and returns true. Otherwise it returns whether an earlier window is still open.
     * Example: reached 5 and watch 3 opens a window and stores 5. Later calls with reached 5
     * return true until the window ends, then false until reached grows again. Both callers in
     * hasNewAchievements pass a ready count of at least 1.
     */
    private static boolean shouldShowNotice(Context context, int unopened) {
        int reached = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("achievement_reached", 0);
        int shown = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getInt("achievement_notice_watch", 0);
        if (reached > shown && unopened > 0) {
            // The expiry is one day from this call, measured in wall-clock milliseconds. Changing
            // the device clock therefore moves the window.
            long expired = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
            context.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putLong("achievement_notice_expired", expired).apply();
            // The reached count is passed to PreferenceFileIntWriter.putInt with the same file,
            // mode and "achievement_notice_watch" key that is read as shown above. The reached >
            // shown test depends on that key holding this count afterwards.
            com.google.android.gms.measurement.internal.PreferenceFileIntWriter.putInt(context, "gamification", Context.MODE_PRIVATE, "achievement_notice_watch", reached);

            return true;
        } else {
            // The default 0 means "no window ever opened", which always compares below the current
            // time, so it returns false.
            long expired = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getLong("achievement_notice_expired", 0);
            return expired >= System.currentTimeMillis();
        }
    }

    /**
     * Returns a raw ArrayList of Achievement for display. The info file and the level file are
     * read, each replaced by its built-in list when the read gives null or throws.
     * Spelling-checker (23) and voice (24) entries are filtered by RemoteSettings. The rest are
     * split into three buckets, each sorted with SortComparator(5) before being appended.
     */
    public static ArrayList loadAchievementList(Activity activity) {
        ArrayList achievements = new ArrayList();

        ArrayList unclaimedAchievements = new ArrayList();
        ArrayList claimedAchievements = new ArrayList();
        ArrayList inProgressAchievements = new ArrayList();
        String jsonInfo = null;
        String jsonLvlInfo = null;
        try {
            jsonInfo = FileUtils.readFile(activity, "achievement_info.txt");
        } catch (IOException e) {
            // On an IOException jsonInfo stays null, so the built-in list below is used, just as
            // for a missing file.
            e.printStackTrace();
        }
        // The fallback has the same entries as the first template in refreshAchievements, all at
        // percentage 0 and claimed 0, so without a file every info achievement lands in the
        // in-progress bucket. The extra "progress" field on id 20 is ignored by parseAchievement.
        if (jsonInfo == null)
            jsonInfo = "[{" +
                    "  \"id\": 1," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 1," +
                    "  \"description\": {" +
                    "    \"vi\": \"Gõ 10.000 ký tự trên bàn phím\"," +
                    "    \"en\": \"Type 10.000 keystroke on the keyboard\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"10K\"," +
                    "    \"en\": \"10K\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 2," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 4," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chọn từ gợi ý trên bàn phím 1.000 lần\"," +
                    "    \"en\": \"Type word suggestion 1.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Bàn phím lười\"," +
                    "    \"en\": \"Lazy keyboard\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 3," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 5," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng emoji từ bàn phím 1.000 lần\"," +
                    "    \"en\": \"Type emoji from keyboard 1.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Giàu cảm xúc\"," +
                    "    \"en\": \"Emotional\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 4," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 6," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chọn gợi ý emoji trên bàn phím 100 lần\"," +
                    "    \"en\": \"Type emoji suggestion 100 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Emoji thông minh\"," +
                    "    \"en\": \"Smart emoji\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 5," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 8," +
                    "  \"description\": {" +
                    "    \"vi\": \"Vuốt từ trên bàn phím 1.000 lần\"," +
                    "    \"en\": \"Swipe 1.000 times on the keyboard\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Fan vuốt phím\"," +
                    "    \"en\": \"Fan of Swipe\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 7," +
                    "  \"superior\": 8," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 2," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng bàn phím liên tục trong 7 ngày\"," +
                    "    \"en\": \"Use the keyboard continously for 7 days\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Ong chăm chỉ - 7 ngày\"," +
                    "    \"en\": \"Hardworking bee - 7 days\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 8," +
                    "  \"superior\": 0," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 3," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng bàn phím liên tục trong 30 ngày\"," +
                    "    \"en\": \"Use the keyboard continously for 30 days\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Ong chăm chỉ - 30 ngày\"," +
                    "    \"en\": \"Hardworking bee - 30 days\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 9," +
                    "  \"superior\": 0," +
                    "  \"reward\": 10000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 20," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chia sẻ 100 chủ đề lên cửa hàng\"," +
                    "    \"en\": \"Share 100 themes onto theme store\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Nhà thiết kế\"," +
                    "    \"en\": \"Keyboard designer\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 10," +
                    "  \"superior\": 17," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 21," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được tải 10.000 lần\"," +
                    "    \"en\": \"Shared themes are downloaded 10.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Người nổi tiếng\"," +
                    "    \"en\": \"Celebrity\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 11," +
                    "  \"superior\": 12," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 17," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sở hữu chủ đề có trên 1.000 lượt tải\"," +
                    "    \"en\": \"Own a theme that has at least 1.000 downloads\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề vàng\"," +
                    "    \"en\": \"Gold theme\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 12," +
                    "  \"superior\": 16," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 18," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sở hữu chủ đề có trên 10.000 lượt tải\"," +
                    "    \"en\": \"Own a theme that has at least 10.000 downloads\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề bạch kim\"," +
                    "    \"en\": \"Platinum theme\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 16," +
                    "  \"superior\": 0," +
                    "  \"reward\": 10000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 19," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sở hữu chủ đề có trên 50.000 lượt tải\"," +
                    "    \"en\": \"Own a theme that has at least 50.000 downloads\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề kim cương\"," +
                    "    \"en\": \"Diamond  theme\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 17," +
                    "  \"superior\": 0," +
                    "  \"reward\": 10000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 22," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được tải 100.000 lần\"," +
                    "    \"en\": \"Shared themes are downloaded 100.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Siêu sao\"," +
                    "    \"en\": \"Super star\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 18," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 7," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng 50 sticker\"," +
                    "    \"en\": \"Use 50 stickers\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Yêu sticker\"," +
                    "    \"en\": \"Sticker lover\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 19," +
                    "  \"superior\": 0," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 12," +
                    "  \"description\": {" +
                    "    \"vi\": \"Tải Zavatar và hoàn tất tạo nhân vật\"," +
                    "    \"en\": \"Download Zavatar and done creating avatar\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Zavatar\"," +
                    "    \"en\": \"Zavatar\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 20," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 11," +
                    "  \"description\": {" +
                    "    \"vi\": \"Thay đổi 1 cài đặt bàn phím trong ứng dụng\"," +
                    "    \"en\": \"Change a setting from application\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Kỹ sư bàn phím\"," +
                    "    \"en\": \"Keyboard engineer\"" +
                    "  }," +
                    "  \"claimed\": 0," +
                    "  \"progress\": \"\"" +
                    "}," +
                    "{" +
                    "  \"id\": 21," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 13," +
                    "  \"description\": {" +
                    "    \"vi\": \"Tải 10 chủ đề từ cửa hàng\"," +
                    "    \"en\": \"Download 10 themes\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Yêu cái đẹp\"," +
                    "    \"en\": \"Beautiful things\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 22," +
                    "  \"superior\": 0," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 14," +
                    "  \"description\": {" +
                    "    \"vi\": \"Tải 1 bàn phím cao cấp từ cửa hàng\"," +
                    "    \"en\": \"Download a premium theme\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"VIP\"," +
                    "    \"en\": \"VIP\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 23," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 10," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng kiểm tra chính tả 5 lần\"," +
                    "    \"en\": \"Use spelling checker 5 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Từ điển chính tả\"," +
                    "    \"en\": \"Spelling dictionary\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 24," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 9," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng chức năng nhập chữ bằng giọng nói 5 lần\"," +
                    "    \"en\": \"Using voice input 5 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"The voice\"," +
                    "    \"en\": \"The voice\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 25," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 15," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được thích 100 lần\"," +
                    "    \"en\": \"Shared themes are liked 100 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề yêu thích\"," +
                    "    \"en\": \"Favorite keyboard\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 26," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 16," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được thích 1.000 lần\"," +
                    "    \"en\": \"Shared themes are liked 1.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Nghìn like\"," +
                    "    \"en\": \"1000 likes\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}]";
        try {
            jsonLvlInfo = FileUtils.readFile(activity, "achievement_lvl_info.txt");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Level fallback with ids 13 to 15. Id 13 has percentage 1, which is below 100, so like 14
        // and 15 it is shown as in progress.
        if (jsonLvlInfo == null)
            jsonLvlInfo = "[{" +
                    "\"id\": 13," +
                    "\"superior\": 0," +
                    "\"reward\": 5000," +
                    "\"percentage\": 1," +
                    "\"priority\": 0," +
                    "\"description\": {" +
                    "  \"vi\": \"Đạt cấp độ 10\"," +
                    "  \"en\": \"Reach level 10\"" +
                    "}," +
                    "\"name\": {" +
                    "  \"vi\": \"Cấp độ 10\"," +
                    "  \"en\": \"Level 10\"" +
                    "}," +
                    "\"claimed\": 0" +
                    "}," +
                    "{" +
                    "\"id\": 14," +
                    "\"superior\": 0," +
                    "\"reward\": 10000," +
                    "\"percentage\": 0," +
                    "\"priority\": 0," +
                    "\"description\": {" +
                    "  \"vi\": \"Đạt cấp độ 20\"," +
                    "  \"en\": \"Reach level 20\"" +
                    "}," +
                    "\"name\": {" +
                    "  \"vi\": \"Cấp độ 20\"," +
                    "  \"en\": \"Level 20\"" +
                    "}," +
                    "\"claimed\": 0" +
                    "}," +
                    "{" +
                    "\"id\": 15," +
                    "\"superior\": 0," +
                    "\"reward\": 20000," +
                    "\"percentage\": 0," +
                    "\"priority\": 0," +
                    "\"description\": {" +
                    "  \"vi\": \"Đạt cấp độ 30\"," +
                    "  \"en\": \"Reach level 30\"" +
                    "}," +
                    "\"name\": {" +
                    "  \"vi\": \"Cấp độ 30\"," +
                    "  \"en\": \"Level 30\"" +
                    "}," +
                    "\"claimed\": 0" +
                    "}]";

        // The info list is processed before the level list. Collections.sort is stable, so entries
        // that SortComparator treats as equal keep this file order inside their bucket.
        String[] jsonArray = {jsonInfo, jsonLvlInfo};

        for (String json : jsonArray) {
            try {
                // A parse failure ends only the current array. Entries already placed in buckets
                // from it stay, and the other array is still processed.
                JSONArray jsonObj = new JSONArray(json);
                for (int i = 0; i < jsonObj.length(); ++i) {
                    Achievement achievement = parseAchievement(jsonObj.getJSONObject(i));
                    // Each part of the condition passes for every id except its own. For example,
                    // id 23 is dropped from all buckets when isSpellingCheckerEnabled is false,
                    // and id 24 when isAsrEnabled is false. RemoteSettings is queried per entry,
                    // but only for ids 23 and 24, because of short-circuit evaluation.
                    if ((achievement.getId() != 23 || RemoteSettings.getInstance(activity).isSpellingCheckerEnabled(activity)) && (achievement.getId() != 24 || RemoteSettings.getInstance(activity).isAsrEnabled(activity))) {

                        if (achievement.getPercentage() >= 100) {
                            // Only claimed == 1 counts as claimed here; any other value of a
                            // completed entry goes to unclaimed. hasNewAchievements and
                            // storeClaimableIds instead require claimed == 0, so a value such as 2
                            // would be listed as unclaimed but never counted as ready.
                            if (achievement.getClaimed() == 1) {
                                claimedAchievements.add(achievement);
                            } else {
                                unclaimedAchievements.add(achievement);
                            }
                        } else {
                            inProgressAchievements.add(achievement);
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        //item displayed in following order: unclaimed, claimed, in-progress achievements
        SortComparator comparator = new SortComparator(5);
        // Each non-empty bucket is sorted and appended in turn, which gives the display order in
        // the comment above. Empty buckets add nothing.
        if (unclaimedAchievements.size() > 0) {
            Collections.sort(unclaimedAchievements, comparator);
            achievements.addAll(unclaimedAchievements);
        }
        if (claimedAchievements.size() > 0) {
            Collections.sort(claimedAchievements, comparator);
            achievements.addAll(claimedAchievements);
        }


        if (inProgressAchievements.size() > 0) {
            Collections.sort(inProgressAchievements, comparator);
            achievements.addAll(inProgressAchievements);
        }
        return achievements;
    }

    /**
     * Builds an Achievement from one JSON entry. Every key read here is required: a missing "id",
     * "superior", "reward", "percentage", "priority" or "claimed", or a missing "en" or "vi"
     * inside "description" or "name", throws JSONException to the caller. The texts are passed as
     * English description, English name, Vietnamese description, Vietnamese name, in that order.
     * Other keys such as "progress" are ignored.
     */
    public static Achievement parseAchievement(JSONObject achievementInfo) throws JSONException {
        return new Achievement(achievementInfo.getInt("id"),
                achievementInfo.getInt("superior"),
                achievementInfo.getInt("reward"),
                achievementInfo.getInt("percentage"),
                achievementInfo.getInt("priority"),
                achievementInfo.getJSONObject("description").getString("en"),
                achievementInfo.getJSONObject("name").getString("en"),
                achievementInfo.getJSONObject("description").getString("vi"),
                achievementInfo.getJSONObject("name").getString("vi"),
                achievementInfo.getInt("claimed"));
    }

    /**
     * Rebuilds both achievement files from the templates below, then updates the settings badge
     * and the keyboard notice from the result. Each entry is written with the template's claimed
     * value of 0, and the percentage is recomputed from current counters, preferences and level.
     * So whatever the files held before, including claimed values, is replaced on every call. The
     * two blocks have separate try blocks, so a failure in one does not stop the other or the
     * badge update.
     */
    public static void refreshAchievements(Context context) {
        try {
            // Info-file template with 22 entries. Every percentage here is replaced in the loop
            // below.
            JSONArray jsonPackage = new JSONArray("[{" +
                    "  \"id\": 1," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 1," +
                    "  \"description\": {" +
                    "    \"vi\": \"Gõ 10.000 ký tự trên bàn phím\"," +
                    "    \"en\": \"Type 10.000 keystroke on the keyboard\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"10K\"," +
                    "    \"en\": \"10K\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 2," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 4," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chọn từ gợi ý trên bàn phím 1.000 lần\"," +
                    "    \"en\": \"Type word suggestion 1.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Bàn phím lười\"," +
                    "    \"en\": \"Lazy keyboard\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 3," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 5," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng emoji từ bàn phím 1.000 lần\"," +
                    "    \"en\": \"Type emoji from keyboard 1.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Giàu cảm xúc\"," +
                    "    \"en\": \"Emotional\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 4," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 6," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chọn gợi ý emoji trên bàn phím 100 lần\"," +
                    "    \"en\": \"Type emoji suggestion 100 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Emoji thông minh\"," +
                    "    \"en\": \"Smart emoji\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 5," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 8," +
                    "  \"description\": {" +
                    "    \"vi\": \"Vuốt từ trên bàn phím 1.000 lần\"," +
                    "    \"en\": \"Swipe 1.000 times on the keyboard\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Fan vuốt phím\"," +
                    "    \"en\": \"Fan of Swipe\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 7," +
                    "  \"superior\": 8," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 2," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng bàn phím liên tục trong 7 ngày\"," +
                    "    \"en\": \"Use the keyboard continously for 7 days\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Ong chăm chỉ - 7 ngày\"," +
                    "    \"en\": \"Hardworking bee - 7 days\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 8," +
                    "  \"superior\": 0," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 3," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng bàn phím liên tục trong 30 ngày\"," +
                    "    \"en\": \"Use the keyboard continously for 30 days\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Ong chăm chỉ - 30 ngày\"," +
                    "    \"en\": \"Hardworking bee - 30 days\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 9," +
                    "  \"superior\": 0," +
                    "  \"reward\": 10000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 20," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chia sẻ 100 chủ đề lên cửa hàng\"," +
                    "    \"en\": \"Share 100 themes onto theme store\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Nhà thiết kế\"," +
                    "    \"en\": \"Keyboard designer\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 10," +
                    "  \"superior\": 17," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 21," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được tải 10.000 lần\"," +
                    "    \"en\": \"Shared themes are downloaded 10.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Người nổi tiếng\"," +
                    "    \"en\": \"Celebrity\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 11," +
                    "  \"superior\": 12," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 17," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sở hữu chủ đề có trên 1.000 lượt tải\"," +
                    "    \"en\": \"Own a theme that has at least 1.000 downloads\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề vàng\"," +
                    "    \"en\": \"Gold theme\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 12," +
                    "  \"superior\": 16," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 18," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sở hữu chủ đề có trên 10.000 lượt tải\"," +
                    "    \"en\": \"Own a theme that has at least 10.000 downloads\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề bạch kim\"," +
                    "    \"en\": \"Platinum theme\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 16," +
                    "  \"superior\": 0," +
                    "  \"reward\": 10000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 19," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sở hữu chủ đề có trên 50.000 lượt tải\"," +
                    "    \"en\": \"Own a theme that has at least 50.000 downloads\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề kim cương\"," +
                    "    \"en\": \"Diamond  theme\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 17," +
                    "  \"superior\": 0," +
                    "  \"reward\": 10000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 22," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được tải 100.000 lần\"," +
                    "    \"en\": \"Shared themes are downloaded 100.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Siêu sao\"," +
                    "    \"en\": \"Super star\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 18," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 7," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng 50 sticker\"," +
                    "    \"en\": \"Use 50 stickers\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Yêu sticker\"," +
                    "    \"en\": \"Sticker lover\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 19," +
                    "  \"superior\": 0," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 12," +
                    "  \"description\": {" +
                    "    \"vi\": \"Tải Zavatar và hoàn tất tạo nhân vật\"," +
                    "    \"en\": \"Download Zavatar and done creating avatar\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Zavatar\"," +
                    "    \"en\": \"Zavatar\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 20," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 11," +
                    "  \"description\": {" +
                    "    \"vi\": \"Thay đổi 1 cài đặt bàn phím trong ứng dụng\"," +
                    "    \"en\": \"Change a setting from application\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Kỹ sư bàn phím\"," +
                    "    \"en\": \"Keyboard engineer\"" +
                    "  }," +
                    "  \"claimed\": 0," +
                    "  \"progress\": \"\"" +
                    "}," +
                    "{" +
                    "  \"id\": 21," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 13," +
                    "  \"description\": {" +
                    "    \"vi\": \"Tải 10 chủ đề từ cửa hàng\"," +
                    "    \"en\": \"Download 10 themes\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Yêu cái đẹp\"," +
                    "    \"en\": \"Beautiful things\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 22," +
                    "  \"superior\": 0," +
                    "  \"reward\": 5000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 14," +
                    "  \"description\": {" +
                    "    \"vi\": \"Tải 1 bàn phím cao cấp từ cửa hàng\"," +
                    "    \"en\": \"Download a premium theme\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"VIP\"," +
                    "    \"en\": \"VIP\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 23," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 10," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng kiểm tra chính tả 5 lần\"," +
                    "    \"en\": \"Use spelling checker 5 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Từ điển chính tả\"," +
                    "    \"en\": \"Spelling dictionary\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 24," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 9," +
                    "  \"description\": {" +
                    "    \"vi\": \"Sử dụng chức năng nhập chữ bằng giọng nói 5 lần\"," +
                    "    \"en\": \"Using voice input 5 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"The voice\"," +
                    "    \"en\": \"The voice\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 25," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 15," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được thích 100 lần\"," +
                    "    \"en\": \"Shared themes are liked 100 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Chủ đề yêu thích\"," +
                    "    \"en\": \"Favorite keyboard\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}," +
                    "{" +
                    "  \"id\": 26," +
                    "  \"superior\": 0," +
                    "  \"reward\": 2000," +
                    "  \"percentage\": 0," +
                    "  \"priority\": 16," +
                    "  \"description\": {" +
                    "    \"vi\": \"Chủ đề đã chia sẻ được thích 1.000 lần\"," +
                    "    \"en\": \"Shared themes are liked 1.000 times\"" +
                    "  }," +
                    "  \"name\": {" +
                    "    \"vi\": \"Nghìn like\"," +
                    "    \"en\": \"1000 likes\"" +
                    "  }," +
                    "  \"claimed\": 0" +
                    "}]");

            // Fills in each entry's percentage from computeProgressPercentage. For example, id 1
            // with 12,000 typed characters becomes 100, and ids with no rule, such as 9, become 0.
            for (int i = 0; i < jsonPackage.length(); ++i) {
                int achievementId = jsonPackage.getJSONObject(i).getInt("id");
                int percentage = computeProgressPercentage(context, achievementId);
                // put replaces the template's "percentage" value in place, so
                // jsonPackage.toString() below reflects the computed values.
                jsonPackage.getJSONObject(i).put("percentage", percentage);
            }

            String content = jsonPackage.toString();
            try {
                // A failed write is only logged and leaves the previous file contents for the
                // reads that follow. A JSONException above skips the write entirely.
                FileUtils.writeFile(context, content, "achievement_info.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Level-file template with ids 13 to 15. Its percentages are also overwritten in the
            // loop below, so the template's 1 for id 13 is never written out.
            JSONArray jsonPackage = new JSONArray("[{" +
                    "\"id\": 13," +
                    "\"superior\": 0," +
                    "\"reward\": 5000," +
                    "\"percentage\": 1," +
                    "\"priority\": 0," +
                    "\"description\": {" +
                    "  \"vi\": \"Đạt cấp độ 10\"," +
                    "  \"en\": \"Reach level 10\"" +
                    "}," +
                    "\"name\": {" +
                    "  \"vi\": \"Cấp độ 10\"," +
                    "  \"en\": \"Level 10\"" +
                    "}," +
                    "\"claimed\": 0" +
                    "}," +
                    "{" +
                    "\"id\": 14," +
                    "\"superior\": 0," +
                    "\"reward\": 10000," +
                    "\"percentage\": 0," +
                    "\"priority\": 0," +
                    "\"description\": {" +
                    "  \"vi\": \"Đạt cấp độ 20\"," +
                    "  \"en\": \"Reach level 20\"" +
                    "}," +
                    "\"name\": {" +
                    "  \"vi\": \"Cấp độ 20\"," +
                    "  \"en\": \"Level 20\"" +
                    "}," +
                    "\"claimed\": 0" +
                    "}," +
                    "{" +
                    "\"id\": 15," +
                    "\"superior\": 0," +
                    "\"reward\": 20000," +
                    "\"percentage\": 0," +
                    "\"priority\": 0," +
                    "\"description\": {" +
                    "  \"vi\": \"Đạt cấp độ 30\"," +
                    "  \"en\": \"Reach level 30\"" +
                    "}," +
                    "\"name\": {" +
                    "  \"vi\": \"Cấp độ 30\"," +
                    "  \"en\": \"Level 30\"" +
                    "}," +
                    "\"claimed\": 0" +
                    "}]");
            // The first element of the pair from Gamification.getLevelInfo is used as the level
            // reached. It is read once before the loop, so all three entries are judged against
            // the same value.
            int levelReached = Gamification.getInstance().getLevelInfo(context).first;
            for (int i = 0; i < jsonPackage.length(); ++i) {
                int achievementId = jsonPackage.getJSONObject(i).getInt("id");
                int percentage;
                // Thresholds 10, 20 and 30 give all-or-nothing percentages. For example, level 22
                // gives 100 for ids 13 and 14 and 0 for id 15.
                switch (achievementId) {
                    case 13:
                        percentage = levelReached >= 10 ? 100 : 0;
                        break;
                    case 14:
                        percentage = levelReached >= 20 ? 100 : 0;
                        break;
                    case 15:
                        percentage = levelReached >= 30 ? 100 : 0;
                        break;
                    // None of the three template ids reaches this branch. It is there only so
                    // percentage is always assigned.
                    default:
                        percentage = 0;
                }
                jsonPackage.getJSONObject(i).put("percentage", percentage);
            }

            String content = jsonPackage.toString();
            try {
                FileUtils.writeFile(context, content, "achievement_lvl_info.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after both files are written, because hasNewAchievements reads them back. It
        // also updates "achievement_reached" and may open a notice window.
        boolean hasNewAchievement = hasNewAchievements(context);
        // The previous badge state is read before setShowSettingsIcon changes it, so the branch
        // below can tell whether the badge has just turned on.
        boolean currentValue = context.getSharedPreferences("gamification", Context.MODE_PRIVATE).getBoolean("show_settings_icon", false);
        GamificationUtils.setShowSettingsIcon(context, hasNewAchievement);
        // With nothing new, the achievement notice is removed. If the badge has just gone from off
        // to on, the notice check time is reset instead. If the badge was already on, neither call
        // is made.
        if (!hasNewAchievement) {
            NoticeEventHelper.getInstance(context).removeNoticeByType();
        } else if (!currentValue) {
            NoticeEventHelper.resetLastCheckTime();
        }

        // snooze is called on every refresh, whichever branch was taken above.
        NoticeEventHelper.getInstance(context).snooze();
    }
}
