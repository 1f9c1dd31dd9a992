/*
 * Parses cached sticker-app promotions from a preference, keeps the ones that are running now and
 * whose app is absent, and builds the device parameters sent when requesting promotions. Each
 * promotion is an immutable object built from one JSON object. Filtering checks the object's time
 * window against the current time and asks the package manager whether its app package is
 * installed.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerAppPromotion {

    public final String id;
    public final String title;
    public final String titleEn;
    public final String icon;
    public final String banner;
    public final String appPackage;
    /**
     * Compared directly with System.currentTimeMillis, so both bounds are epoch milliseconds.
     */
    public final long startTime;
    public final long endTime;
    public final String url;

    /**
     * Reads the cached JSON array under "data". It keeps promotions whose time window contains now
     * and whose app is not installed. A missing or empty pref gives an empty list. A malformed
     * entry is skipped.
     */
    public static List<StickerAppPromotion> getActivePromotions(Context context) {
        List<StickerAppPromotion> promotions = new ArrayList<>();
        String data = PrefUtils.getStringPref(context, "KEY_STICKER_PROMOTION", null);
        if (TextUtils.isEmpty(data)) {
            return promotions;
        }

        try {
            // A non-object string or a missing "data" array throws here and lands in the outer
            // catch, which returns the still empty list.
            JSONArray promotionArray = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < promotionArray.length(); i++) {
                StickerAppPromotion promotion;
                // A bad entry is caught per element, so one malformed promotion does not drop the
                // ones after it.
                try {
                    promotion = new StickerAppPromotion(promotionArray.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                // Both bounds are strict, so a promotion is not active at exactly its start or end
                // instant. The clock is read twice, once for each comparison.
                boolean isActive = (promotion.startTime < System.currentTimeMillis() && System.currentTimeMillis() < promotion.endTime);
                if (isActive && !promotion.isAppInstalled(context)) {
                    promotions.add(promotion);
                }
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return promotions;
    }

    /**
     * Returns a new map on each call. Every value is a string, so the SDK level is converted and
     * the platform is the literal "1".
     */
    public static HashMap<String, String> buildRequestParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        params.put("device_id", DeviceUtils.getDeviceId(context));
        params.put("device_model", Build.MODEL);
        params.put("version", "22050151");
        params.put("package", context.getPackageName());
        params.put("android_version", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    /**
     * Every key except url is required; a missing or mistyped one throws JSONException, which
     * getActivePromotions catches to skip the entry. A missing url becomes an empty string.
     */
    private StickerAppPromotion(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.title = jsonObject.getString("title");
        this.titleEn = jsonObject.getString("title_en");
        this.icon = jsonObject.getString("icon");
        this.banner = jsonObject.getString("banner");
        this.appPackage = jsonObject.getString("app_package");
        this.startTime = jsonObject.getLong("start_time");
        this.endTime = jsonObject.getLong("end_time");
        this.url = jsonObject.has("url") ? jsonObject.getString("url") : "";
    }

    /**
     * getApplicationInfo throwing NameNotFoundException is taken as the not-installed answer;
     * flags 0 requests no extra data.
     */
    private boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
