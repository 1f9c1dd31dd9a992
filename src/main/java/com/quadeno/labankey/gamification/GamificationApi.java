/*
 * Talks to the gamification server through form posts carrying the user's email and token.
 * uploadStats sends collected usage stats, and syncStats wraps it and applies the reply.
 * claimReward claims one achievement, resyncs the stats and logs an analytics event.
 * claimRewardAsync runs the claim in a background task.
 */
package com.quadeno.labankey.gamification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamificationApi {
    /**
     * Returns a pair of error code and reward: (-10, -1) for an empty reply, (server error, 0)
     * when the server reports one, and (0, reward) on success. Any non-empty reply triggers a full
     * stats sync before the error check. A "money" field updates the stored balance even when the
     * claim failed.
     */
    static Pair<Integer, Integer> claimReward(Context context, int achievementIndex) throws IOException, JSONException {
        UserInfo userInfo = UserInfo.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        params.put("id", String.valueOf(achievementIndex));

        String response = HttpConnectionUtils.getInstance(context).postForm("https://api.example/user-experience-v2/claim-reward", params);

        if (TextUtils.isEmpty(response)) {
            return new Pair<>(-10, -1);
        }
        JSONObject jsonObject = new JSONObject(response);

        // Runs on this same thread, so the claim also waits for the stats upload.
        syncStats(context);

        if (jsonObject.has("money")) {
            UserInfo.getInstance(context).setMoney(jsonObject.getInt("money"));
        }
        if (jsonObject.getInt("error") != 0) {
            return new Pair<>(jsonObject.getInt("error"), 0);
        }
        String name; // for Firebase
        // Maps the index to an analytics label; indexes without a case, such as 6, log "N/A".
        switch (achievementIndex) {
            case 1: name = "10K"; break;
            case 2: name = "LAZY_KEYBOARD"; break;
            case 3: name = "EMOTIONALIST"; break;
            case 4: name = "SMART_EMOJI"; break;
            case 5: name = "SWIPE_FAN"; break;
            case 7: name = "ASSIDUOUS_BEE_7_DAYS"; break;
            case 8: name = "ASSIDUOUS_BEE_30_DAYS"; break;
            case 9: name = "BEAUTY_LOVER"; break;
            case 10: name = "CELERITY"; break;
            case 11: name = "GOLD_THEME"; break;
            case 12: name = "PLATINUM_THEME"; break;
            case 13: name = "LVL10"; break;
            case 14: name = "LVL20"; break;
            case 15: name = "LVL30"; break;
            case 16: name = "DIAMOND_THEME"; break;
            case 17: name = "IDOL"; break;
            case 18: name = "STICKER_LOVER"; break;
            case 19: name = "ZAVATAR"; break;
            case 20: name = "CHANGE_SETTINGS"; break;
            case 21: name = "DOWNLOAD_10_THEMES"; break;
            case 22: name = "DOWNLOAD_A_PREMIUM_THEME"; break;
            case 23: name = "SPELLING_CHECKER"; break;
            case 24: name = "ASR"; break;
            case 25: name = "LIKED_THEME"; break;
            case 26: name = "LIKED_THEME_MORE"; break;
            default: name = "N/A"; break;
        }
        // Reached only for successful claims.
        FirebaseAnalytics.logEventWithParam(context, "lbl_claim_achievement", "achievement", name);

        // A missing "reward" makes getInt throw a JSONException, which the task turns into a null
        // result.
        return new Pair<>(0, jsonObject.getInt("reward"));
    }

    public static void claimRewardAsync(Activity context, ResponseListener listener, int achievementIndex) {
        new GamificationApi$2(context, achievementIndex).executeWithListener(listener, new Void[0]);
    }

    /**
     * Sync stats to Gamification server
     */
    public static void syncStats(Context context) {
        // Errors end the sync quietly: I/O errors go to Crashlytics and are printed, and JSON
        // errors are only printed. The reply is applied only when the upload returns.
        try {
            JSONObject jsonObject = uploadStats(context, GamificationUtils.buildReportList(context));
            GamificationUtils.applySyncResponse(context, jsonObject);
        } catch (IOException e) {
            Crashlytics.recordNonNetworkException(e);
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object per stats entry, holding the pair's first value under "timestamp"
     * plus each report entry's key and value as fields. A later entry with the same key overwrites
     * the earlier one. For example, an entry (12345, [swipe=3]) becomes
     * {"timestamp":12345,"swipe":3}.
     */
    static JSONObject uploadStats(Context context, ArrayList stats) throws IOException, JSONException {
        // Runs before anything is sent, on every upload.
        ZavatarProviderHelper.getInstance().updateSuggestions(context);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < stats.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            // Unchecked casts: an element that is not a Pair holding a list of GamifyReportInfo
            // throws ClassCastException.
            ArrayList<Gamification.GamifyReportInfo> arrayList = (ArrayList<Gamification.GamifyReportInfo>) ((Pair) stats.get(i)).second;

            jsonObject.put("timestamp", ((Pair) stats.get(i)).first);

            for (int j = 0; j < arrayList.size(); j++) {
                jsonObject.put(arrayList.get(j).key, arrayList.get(j).value);
            }
            jsonArray.put(jsonObject);
        }

        UserInfo userInfo = UserInfo.getInstance(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        params.put("stats", jsonArray.toString());
        // The same fixed number is sent with every report.
        params.put("version", String.valueOf(24100151));
        params.put("client_achievements", AchievementUtils.getCompletedAchievementsJson(context));

        String response = HttpConnectionUtils.getInstance(context).postForm("https://api.example/user-experience-v2/report", params);
        // An empty reply yields an empty object rather than an error and leaves last_sync
        // unchanged.
        if (TextUtils.isEmpty(response)) {
            return new JSONObject();
        }

        JSONObject responseJson = new JSONObject(response);

        // last_sync is written only after a non-empty reply has parsed.
        SharedPreferences pref = context.getSharedPreferences("gamification", Context.MODE_PRIVATE);

        pref.edit().putString("last_sync",
                StringUtils.formatDateTime(System.currentTimeMillis())).apply();

        return responseJson;
    }
}
