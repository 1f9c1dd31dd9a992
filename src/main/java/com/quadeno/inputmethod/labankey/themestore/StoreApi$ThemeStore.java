/*
 * Talks to the theme store server: it builds request URLs from StoreApi.getBaseUrl(), signs most
 * requests with buildCommonParams, posts them synchronously through HttpConnectionUtils and parses
 * the JSON replies into themes, categories, banners and notifications. Fetch methods block the
 * calling thread, except increaseThemeView and likeTheme, which start their own threads. Most
 * methods turn network and parse failures into empty strings, -1, null or empty lists rather than
 * throwing, logging network errors to Crashlytics. The parse methods take already-fetched JSON,
 * usually with a data array.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankey.Md5;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.model.Category;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.EventBanner;
import com.quadeno.inputmethod.labankey.themestore.model.EventToolbox;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.Notification;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.statistic.StatisticUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$ThemeStore {

    /**
     * Evaluated once at class initialization; each endpoint below appends its path to this base.
     */
    private static final String BASE_URL = StoreApi.getBaseUrl();
    public static final String STORE_V3_URL = BASE_URL + "get-store-v3";
    public static final String SECTION_DETAIL_URL = BASE_URL + "get-section-detail";
    public static final String USER_URL = BASE_URL + "get-user";
    public static final String CATEGORY_THEMES_URL = BASE_URL + "get-category-themes";
    public static final String RANDOM_THEME_LIST_URL = BASE_URL + "get-random-theme-list";
    public static final String PURCHASE_URL = BASE_URL + "purchase";
    public static final String CLAIM_PROMOTION_URL = BASE_URL + "claim-promotion";
    public static final String LIKE_THEME_URL = BASE_URL + "like-theme";
    public static final String SAVE_DOWNLOADED_THEME_URL = BASE_URL + "save-downloaded-theme";
    public static final String SAVE_DOWNLOADED_THEMES_URL = BASE_URL + "save-downloaded-themes";
    public static final String GET_DOWNLOADED_THEME_URL = BASE_URL + "get-downloaded-theme";
    public static final String MY_SHARED_THEMES_URL = BASE_URL + "get-my-shared-themes";
    public static final String THEME_URL = BASE_URL + "get-theme";
    public static final String SOCIAL_THEME_URL = BASE_URL + "get-social-theme";
    public static final String NOTIFICATIONS_URL = BASE_URL + "get-notifications";
    public static final String CHECK_NOTIFICATIONS_URL = BASE_URL + "check-notifications";
    public static final String TOOLBOX_BANNERS_URL = BASE_URL + "get-toolbox-banners-v3";
    public static final String INCREASE_VIEW_URL = BASE_URL + "increase-theme-view";
    public static final String THEME_VERSIONS_URL = BASE_URL + "get-themes-versions";
    /**
     * Ends in the keyword query parameter, so searchSuggestions appends the encoded keyword
     * directly.
     */
    public static final String SEARCH_SUGGESTION_URL = BASE_URL + "get-search-suggestion?keyword=";
    public static final String SEARCH_URL = BASE_URL + "search-v3";
    public static final String SEARCH_KEYWORDS_URL = BASE_URL + "get-search-keywords";
    public static final String DETAIL_THEME_URL = BASE_URL + "get-detail-theme-v2";
    public static final String TRACK_SHARED_THEMES_URL = BASE_URL + "track-shared-themes";

    /**
     * Sends the ids as one JSON array string, e.g. ids a and b become ["a","b"] in the ids field.
     * Returns the version numbers in the order of the reply's data array, whose length comes from
     * the server rather than from ids; null on no body, a server error or malformed JSON.
     */
    public static int[] fetchThemeVersions(final Context context, final List<String> ids) {
        final JSONArray idsArray = new JSONArray();
        for (String id : ids)
            idsArray.put(id);
        final HashMap<String, String> params = buildCommonParams(context);
        params.put("ids", idsArray.toString());

        // An IOException leaves server_data null, which the empty check below turns into a null
        // result.
        String server_data = null;
        try {
            server_data = HttpConnectionUtils.getInstance(context).postForm(THEME_VERSIONS_URL, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
            if (!TextUtils.isEmpty(server_data)) {
                final JSONObject json = new JSONObject(server_data);
                if (isSuccess(json)) {
                    final JSONArray returnVersions = json.getJSONArray("data");
                    int[] versions = new int[returnVersions.length()];
                    for (int i = 0; i < versions.length; i++)
                        versions[i] = returnVersions.getInt(i);
                    return versions;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Extra parameters are put after the common ones, so an extra with the same key, such as
     * version, replaces the common value, and a null value is sent as an empty string. Returns ""
     * when the post throws IOException.
     */
    public static String requestWithParams(Context context, String url, HashMap<String, String> paramsExtra) {
        HashMap<String, String> params = buildCommonParams(context);
        // paramsExtra may be null, in which case only the common parameters are sent.
        if (paramsExtra != null) {
            Iterator it = paramsExtra.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry ent = (Map.Entry) it.next();
                final String value = (ent.getValue() == null) ? "" : ent.getValue().toString();
                params.put(ent.getKey().toString(), value);
            }
        }
        try {
            String server_data = HttpConnectionUtils.getInstance(context).postForm(url, params);
            return server_data;
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * URL-encodes the keyword as UTF-8, so "red cat" is sent as "red+cat"; if encoding throws, the
     * raw keyword is used. Uses the timeout variant of fetchString and returns "" on IOException.
     */
    public static String searchSuggestions(Context context, String keyword) {
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            return HttpConnectionUtils.getInstance(context).fetchStringWithTimeout(SEARCH_SUGGESTION_URL + keyword);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Plain fetch without the common parameters; returns "" on IOException.
     */
    public static String fetchSearchKeywords(Context context) {
        try {
            return HttpConnectionUtils.getInstance(context).fetchString(SEARCH_KEYWORDS_URL);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Starts a new thread per call and returns at once; the view is counted by
     * StoreApi$ThemeStore$1, whose failures are only logged.
     */
    public static void increaseThemeView(Context context, String themeId) {
        new Thread(new StoreApi$ThemeStore$1(context, themeId)).start();
    }

    /**
     * The local like record is updated right away on the calling thread, whatever the server later
     * answers, and any database exception is caught and dropped.
     */
    public static void likeTheme(Context context, String themeId, boolean like) {
        new Thread(new StoreApi$ThemeStore$2(context, themeId, like)).start();
        try {
            if (like) {
                DBHelper.getInstance(context).addLike(themeId);
            } else {
                DBHelper.getInstance(context).removeLike(themeId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds its own parameter set rather than using buildCommonParams, so no time or hash is
     * sent. Returns the count on success and -1 for an empty body, a server error or any
     * exception.
     */
    public static int checkNotificationCount(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserInfo.getInstance(context).getEmail());
        params.put("token", UserInfo.getInstance(context).getToken());
        params.put("device", LabanKeyUtils.getDeviceId(context));
        params.put("unique_id", Installation.getUniqueId(context));
        params.put("zid", LoggerUtils.getZid());
        params.put("version", "20010104");
        try {
            String server_data = HttpConnectionUtils.getInstance(context).postForm(CHECK_NOTIFICATIONS_URL, params);
            if (TextUtils.isEmpty(server_data))
                return -1;
            JSONObject json = new JSONObject(server_data);
            if (isSuccess(json)) {
                return json.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return -1;
    }

    /**
     * Uses the same unsigned parameters as checkNotificationCount. Each message comes from msg_vi
     * or msg_en depending on SettingsValues.isVietnameseLanguage. Any failure, even in one entry,
     * discards the whole list and returns null; only IOExceptions are sent to Crashlytics.
     */
    public static ArrayList<Notification> fetchNotifications(Context context) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", UserInfo.getInstance(context).getEmail());
            params.put("token", UserInfo.getInstance(context).getToken());
            params.put("device", LabanKeyUtils.getDeviceId(context));
            params.put("unique_id", Installation.getUniqueId(context));
            params.put("zid", LoggerUtils.getZid());
            params.put("version", "20010104");
            String server_data = HttpConnectionUtils.getInstance(context).postForm(NOTIFICATIONS_URL, params);
            if (TextUtils.isEmpty(server_data))
                return null;
            JSONObject response = new JSONObject(server_data);
            if (isSuccess(response)) {
                ArrayList<Notification> themes = new ArrayList<>();
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject notificationObject = data.getJSONObject(i);
                    Notification notification = new Notification();
                    notification.setId(notificationObject.getString("id"));
                    if (SettingsValues.isVietnameseLanguage(context)) {
                        notification.setMessage(notificationObject.getString("msg_vi"));
                    } else {
                        notification.setMessage(notificationObject.getString("msg_en"));
                    }
                    notification.setHighlight(notificationObject.getBoolean("highlight"));
                    notification.setTime(notificationObject.getLong("time"));
                    notification.setType(notificationObject.getInt("type"));
                    themes.add(notification);
                }
                return themes;
            }
        } catch (Exception e) {
            if (e instanceof IOException)
                Crashlytics.logException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the parser by each entry's type: 2 gives a theme from parseLabanTheme, 3 one from
     * StoreApi$CustomTheme.parseSharedTheme, and any other type is skipped. A JSONException
     * anywhere returns null for the whole list. StoreApi.parseDownloadableThemes instead chooses
     * by whether package_name is present.
     */
    public static ArrayList<DownloadableTheme> parseDownloadableThemes(JSONObject response) {
        try {
            ArrayList<DownloadableTheme> themes = new ArrayList<>();
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject theme = data.getJSONObject(i);
                int type = theme.getInt("type");
                if (type == 2) {
                    themes.add(parseLabanTheme(theme));
                } else if (type == 3) {
                    themes.add(StoreApi$CustomTheme.parseSharedTheme(theme));
                }
            }
            return themes;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds banners from the data array, taking theme details from an optional object. An entry
     * whose is_ads is true is kept only for users without the premium upgrade. When StatisticUtils
     * reports a year review, its banner is inserted first, at index 0. Any exception, even in a
     * single entry, returns null.
     */
    public static ArrayList<EventBanner> parseEventBanners(Context context, JSONObject response) {
        try {
            ArrayList<EventBanner> ads = new ArrayList<>();
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject ad = data.getJSONObject(i);
                EventBanner adInfo = new EventBanner();
                adInfo.setTitle(ad.getString("id"));
                adInfo.setSubtitle(ad.getString("image"));
                if (ad.has("icon")) {
                    adInfo.setImageUrl(ad.getString("icon"));
                }
                adInfo.setUrl(ad.getString("url"));
                adInfo.setType(ad.getInt("object_type"));
                if (ad.has("object")) {
                    final JSONObject object = ad.getJSONObject("object");
                    adInfo.setThemeId(object.getString("id"));
                    // A theme name is set only when name_en exists, picked by the language
                    // setting.
                    if (object.has("name_en")) {
                        if (SettingsValues.isVietnameseLanguage(context)) {
                            adInfo.setThemeName(object.getString("name"));
                        } else {
                            adInfo.setThemeName(object.getString("name_en"));
                        }
                    }
                    if (object.has("data-section-id")) {
                        adInfo.setThemeKey(object.getString("data-section-id"));
                    }
                    if (object.has("type")) {
                        adInfo.setPosition(object.getInt("type"));
                    }
                }

                if (ad.has("is_ads")) {
                    adInfo.setClicked(ad.getBoolean("is_ads"));
                }
                if (!adInfo.isClicked() || !BillingHelper.hasPremiumUpgrade(context)) {
                    ads.add(adInfo);
                }
            }
            if (StatisticUtils.isYearReviewAvailable(context)) {
                EventBanner ad = StatisticUtils.createReviewBanner(context);
                ads.add(0, ad);
            }
            return ads;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses toolbox banners from a raw reply, returning an empty list, never null, for an empty
     * body or a server error. A JSONException midway keeps the boxes added before it. Boxes
     * flagged hide_after_open are dropped once isClickedOnThemeList reports them, boxes outside
     * their start and end window are dropped, and is_ads boxes are dropped for premium users.
     */
    public static ArrayList<EventToolbox> fetchToolboxBanners(Context context, String server_data) {
        ArrayList<EventToolbox> boxJsonList = new ArrayList<>();
        if (!TextUtils.isEmpty(server_data)) {
            try {
                JSONObject response = new JSONObject(server_data);
                if (isSuccess(response)) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject box = data.getJSONObject(i);
                        EventToolbox boxInfo = new EventToolbox();
                        boxInfo.setTitle(box.getString("id"));
                        if (SettingsValues.isVietnameseLanguage(context)) {
                            boxInfo.setDescription(box.getString("title"));
                        } else {
                            boxInfo.setDescription(box.getString("title_en"));
                        }
                        boxInfo.setSubtitle(box.getString("image"));
                        if (box.has("icon")) {
                            boxInfo.setImageUrl(box.getString("icon"));
                        }
                        if (box.has("url")) {
                            boxInfo.setUrl(box.getString("url"));
                        }
                        if (box.has("hide_after_open")) {
                            // hide_after_open equal to 1 sets enabled to true and any other value
                            // sets it false; without the field enabled is left untouched.
                            boxInfo.enabled = (box.getInt("hide_after_open") == 1) ? true : false;
                        }
                        // This skip comes before object_type is read, so a hidden box never needs
                        // its later fields.
                        if ((boxInfo.enabled && boxInfo.isClickedOnThemeList(context))) {
                            continue;
                        }
                        boxInfo.setType(box.getInt("object_type"));
                        if (box.has("object")) {
                            final JSONObject object = box.getJSONObject("object");
                            boxInfo.setThemeId(object.getString("id"));
                            if (object.has("name_en")) {
                                if (SettingsValues.isVietnameseLanguage(context)) {
                                    boxInfo.setThemeName(object.getString("name"));
                                } else {
                                    boxInfo.setThemeName(object.getString("name_en"));
                                }
                            }
                            if (object.has("data-section-id")) {
                                boxInfo.setThemeKey(object.getString("data-section-id"));
                            }
                            if (object.has("type")) {
                                boxInfo.setPosition(object.getInt("type"));
                            }
                        }
                        if (box.has("start")) {
                            boxInfo.startTime = box.getLong("start");
                        } else boxInfo.startTime = 0;
                        if (box.has("end")) {
                            // The end day counts in full, up to its last second
                            boxInfo.endTime = (box.getLong("end") + 24 * 60 * 60 * 1000 - 1000);
                        } else {
                            // Without end the box never expires.
                            boxInfo.endTime = Long.MAX_VALUE;
                        }
                        // Start and end are both inclusive, checked against the current clock in
                        // milliseconds.
                        if (boxInfo.startTime <= System.currentTimeMillis() && boxInfo.endTime >= System.currentTimeMillis()) {
                            if (box.has("is_ads")) {
                                boxInfo.setClicked(box.getBoolean("is_ads"));
                            }
                            if (!boxInfo.isClicked() || !BillingHelper.hasPremiumUpgrade(context)) {
                                boxJsonList.add(boxInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return boxJsonList;
    }

    /**
     * A type of 2 gives a theme from parseLabanTheme, and any other type a shared theme from the
     * data object. On a non-zero error the result is an empty StoreApi$ThemeStore$3 rather than
     * null; null is returned only when an exception is thrown, such as a network failure or an
     * unparsable reply.
     */
    public static DownloadableTheme fetchThemeDetail(Context context, String themeId) {
        try {
            HashMap<String, String> params = buildCommonParams(context);
            params.put("id", themeId);
            String server_data = HttpConnectionUtils.getInstance(context).postForm(THEME_URL, params);
            JSONObject json = new JSONObject(server_data);
            if (isSuccess(json)) {
                if (json.getInt("type") == 2) {
                    return parseLabanTheme(json.getJSONObject("data"));
                } else {
                    return StoreApi$CustomTheme.parseSharedTheme(json.getJSONObject("data"));
                }
            }
            return new StoreApi$ThemeStore$3();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException)
                Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Parses the data as a shared theme, then suffixes its id with -2 and its sharer email with
     * .laban, so id 42 becomes 42-2. A server error yields an empty StoreApi$ThemeStore$4, and an
     * exception yields null.
     */
    public static DownloadableTheme fetchSocialTheme(Context context, String themeId) {
        try {
            HashMap<String, String> params = buildCommonParams(context);
            params.put("id", themeId);
            String server_data = HttpConnectionUtils.getInstance(context).postForm(SOCIAL_THEME_URL, params);
            JSONObject json = new JSONObject(server_data);
            if (isSuccess(json)) {
                SharedThemeInfo themeInfo = StoreApi$CustomTheme.parseSharedTheme(json.getJSONObject("data"));
                themeInfo.id = themeInfo.id + "-2";
                themeInfo.sharedUserEmail = themeInfo.sharedUserEmail + ".laban";
                return themeInfo;
            }
            return new StoreApi$ThemeStore$4();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException)
                Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Returns the whole reply object, not just its data, when error is 0, and null for a server
     * error or any exception.
     */
    public static JSONObject fetchDetailTheme(Context context, String themeId) {
        try {
            HashMap<String, String> params = buildCommonParams(context);
            params.put("id", themeId);
            final String server_data = HttpConnectionUtils.getInstance(context).postForm(DETAIL_THEME_URL, params);
            JSONObject json = new JSONObject(server_data);
            if (isSuccess(json)) {
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException)
                Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Each data entry must parse fully; one bad entry makes the result null.
     */
    public static ArrayList<LabanThemeInfo> parseLabanThemes(JSONObject response) {
        try {
            ArrayList<LabanThemeInfo> themes = new ArrayList<>();
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject theme = data.getJSONObject(i);
                themes.add(parseLabanTheme(theme));
            }
            return themes;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * All fields read with a get method are required, including price and snapshots. An empty
     * price string leaves price unset, while a non-numeric one makes Double.valueOf throw
     * NumberFormatException. An empty snapshots array leaves snapshots unset, and tags are joined
     * so that ["a", "b"] becomes "a, b".
     */
    public static LabanThemeInfo parseLabanTheme(JSONObject json) throws JSONException {
        LabanThemeInfo theme = new LabanThemeInfo();
        theme.id = json.getString("id");
        theme.packageName = json.getString("package_name");
        theme.setDisplayName(json.getString("name"));
        theme.setAuthor(json.getString("file"));
        theme.imageUrl = json.getString("image");
        theme.version = json.getInt("version");
        theme.sku = json.getString("sku");
        final String price = json.getString("price");
        if (!TextUtils.isEmpty(price)) {
            theme.price = Double.valueOf(price);
        }
        theme.themeNumber = json.getInt("theme_number");
        theme.downloadCount = json.getLong("download");
        theme.likeCount = json.getInt("like");
        if (json.has("share"))
            theme.shareCount = json.getInt("share");
        JSONArray snapshots = json.getJSONArray("snapshots");
        if (snapshots.length() > 0) {
            theme.snapshots = new String[snapshots.length()];
            for (int i = 0; i < snapshots.length(); i++) {
                theme.snapshots[i] = snapshots.getString(i);
            }
        }
        if (json.has("share_link"))
            theme.shareLink = json.getString("share_link");
        if (json.has("tag")) {
            final JSONArray jsonTags = json.getJSONArray("tag");
            List<String> tagList = new ArrayList<>();
            for (int i = 0; i < jsonTags.length(); i++) {
                tagList.add(jsonTags.getString(i));
            }
            final String tags = tagList.toString();
            if (tagList.size() > 0) {
                // Strip the surrounding brackets of the list's text form
                theme.tags = tags.substring(1, tags.lastIndexOf("]"));
            }
        }
        return theme;
    }

    /**
     * Reads id, the name chosen by SettingsValues.isVietnameseLanguage and image for each
     * category; a JSONException returns null for the whole list.
     */
    public static ArrayList<Category> parseCategories(Context context, JSONObject response) {
        try {
            ArrayList<Category> categories = new ArrayList<>();
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject categoryObject = data.getJSONObject(i);
                String name = categoryObject.getString("id");
                String id;
                if (SettingsValues.isVietnameseLanguage(context)) {
                    id = categoryObject.getString("name");
                } else {
                    id = categoryObject.getString("name_en");
                }
                String iconUrl = categoryObject.getString("image");
                Category category = new Category();
                category.setName(name);
                category.setId(id);
                category.setIconUrl(iconUrl);
                categories.add(category);
            }
            return categories;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * themeIds is sent unchanged as the ids field alongside the common parameters; the reply is
     * only logged and exceptions go to Crashlytics.
     */
    public static void trackSharedThemes(Context context, String themeIds) {
        try {
            HashMap<String, String> params = buildCommonParams(context);
            params.put("ids", themeIds);
            final String server_data = HttpConnectionUtils.getInstance(context).postForm(TRACK_SHARED_THEMES_URL, params);
            Log.e("pushShareTheme", String.valueOf(server_data));
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the signed parameter set used by most requests in this class. The same timestamp
     * value is sent as time and fed into the hash, so the two always match. user_id is the email
     * for a logged-in user and the device id otherwise, and theme_ids joins Utils.packageNames
     * with commas, e.g. a and b give "a,b".
     */
    public static HashMap<String, String> buildCommonParams(Context context) {
        long timestamp = System.currentTimeMillis();
        String deviceId = LabanKeyUtils.getDeviceId(context);
        // Request signature: md5(md5(key + device) + time)
        String hash = Md5.md5Hex(Md5.md5Hex("YOUR_SECRET_KEY" + deviceId) + timestamp);
        HashMap<String, String> params = new HashMap<>();
        params.put("device", deviceId);
        params.put("unique_id", Installation.getUniqueId(context));
        params.put("zid", LoggerUtils.getZid());
        params.put("time", String.valueOf(timestamp));
        params.put("hash", hash);
        params.put("version", "20010104");
        params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        if (UserInfo.getInstance(context).isLoggedIn()) {
            params.put("email", String.valueOf(UserInfo.getInstance(context).getEmail()));
            params.put("user_id", String.valueOf(UserInfo.getInstance(context).getEmail()));
        } else {
            params.put("user_id", deviceId);
        }
        if (Utils.packageNames != null) {
            params.put("theme_ids", TextUtils.join(",", Utils.packageNames));
        }
        return params;
    }

    /**
     * Same rule as StoreApi$Event.isSuccess: true only when the error field is present and equals
     * 0.
     */
    public static boolean isSuccess(JSONObject json) {
        try {
            if (json.getInt("error") == 0)
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
