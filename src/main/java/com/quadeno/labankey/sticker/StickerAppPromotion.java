/*
 * Parses promotion entries from a JSON string kept in preferences and returns those whose time
 * window contains now and whose app is not yet installed. Each entry becomes one immutable object
 * built from its JSON fields. getCommonParams separately gathers fixed device and app values into
 * a map.
 */
package com.quadeno.labankey.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerAppPromotion {

    public final String promotionId;
    public final String title;
    public final String titleEn;
    public final String iconUrl;
    public final String bannerUrl;
    public final String appPackage;
    public final String url;
    public final long startTime;
    public final long endTime;

    public static List<StickerAppPromotion> getActivePromotions(Context context) {

        List<StickerAppPromotion> result = new ArrayList<StickerAppPromotion>();

        String json = PrefUtils.getString(context, "KEY_STICKER_PROMOTION", null);
        // No stored JSON gives an empty list, never null.
        if (TextUtils.isEmpty(json)) {
            return result;
        }

        try {

            JSONObject root = new JSONObject(json);
            JSONArray data = root.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject promotionJson = data.getJSONObject(i);

                StickerAppPromotion promotion;
                try {
                    promotion = new StickerAppPromotion(promotionJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                // Both ends are excluded and compared with currentTimeMillis, so the times are
                // epoch milliseconds: an entry with start 1000 and end 5000 is active only for now
                // from 1001 to 4999.
                boolean active = promotion.startTime < System.currentTimeMillis() && System.currentTimeMillis() < promotion.endTime;

                if (active) {
                    boolean installed = promotion.isAppInstalled(context);
                    if (!installed) {
                        result.add(promotion);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static HashMap<String, String> getCommonParams(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "1");
        map.put("device_id", LabanKeyUtils.getDeviceId(context));
        map.put("device_model", Build.MODEL);
        // Platform and version are sent as fixed strings rather than read from the package.
        map.put("version", "20010104");
        map.put("package", context.getPackageName());
        map.put("android_version", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }

    /**
     * Every key except url is required; a missing one throws JSONException, which
     * getActivePromotions catches.
     */
    private StickerAppPromotion (JSONObject jsonObj) throws JSONException {
        promotionId = jsonObj.getString("id");
        title = jsonObj.getString("title");
        titleEn = jsonObj.getString("title_en");
        iconUrl = jsonObj.getString("icon");
        bannerUrl = jsonObj.getString("banner");
        appPackage = jsonObj.getString("app_package");
        startTime = jsonObj.getLong("start_time");
        endTime = jsonObj.getLong("end_time");
        url = jsonObj.has("url") ? jsonObj.getString("url") : "";
    }

    private boolean isAppInstalled(Context context) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is what the catch relies on.
            context.getPackageManager().getApplicationInfo(appPackage, 0 );
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // if exception found, it means package not installed
        }
        return false;
    }
}
