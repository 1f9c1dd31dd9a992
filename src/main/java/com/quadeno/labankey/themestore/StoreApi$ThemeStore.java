/*
 * Calls the theme store's HTTP endpoints and turns their JSON into theme, banner, category and
 * toolbox models. Every request made here starts from buildCommonParams, which adds device and
 * account fields plus a time-based hash, and then adds its own keys. All requests go through the
 * blocking HttpConnectionUtils.postForm, so they belong on a background thread. A reply passes
 * isSuccess, which requires an error field of 0, before its data is handed to parseLabanTheme or
 * StoreApi$CustomTheme.parseSharedTheme, chosen by a type field. Failures are mostly printed and
 * returned as null, -1, an empty string or a partial list.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.Installation;
import com.quadeno.inputmethod.labankey.utils.MD5Calculator;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.themestore.model.Category;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.EventBanner;
import com.quadeno.labankey.themestore.model.EventToolbox;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$ThemeStore {
    /**
     * Every endpoint is the same base path plus a method name, and several are also exposed under
     * the alias names further down.
     */
    public static final String URL_GET_MY_SHARE_HISTORY = "https://api.themestore.example/lbk/themes/" + "get-my-shared-themes";
    public static final String URL_GET_THEME_DETAIL = "https://api.themestore.example/lbk/themes/" + "get-theme";
    public static final String URL_GET_SOCIAL_THEME_DETAIL = "https://api.themestore.example/lbk/themes/" + "get-social-theme";
    public static final String URL_REPORT_THEME = "https://api.themestore.example/lbk/themes/" + "report";

    public static final String URL_GET_NOTIFICATION = "https://api.themestore.example/lbk/themes/" + "get-notifications";
    public static final String URL_CHECK_NOTIFICATION = "https://api.themestore.example/lbk/themes/" + "check-notifications";

    /**
     * Unlike the other endpoints, this one ends in an open keyword= query, so the search text is
     * appended directly after it.
     */
    public static final String URL_PREFIX = "https://api.themestore.example/lbk/themes/" + "get-search-suggestion?keyword=";
    public static final String URL_SEARCH = "https://api.themestore.example/lbk/themes/" + "search-v3";
    public static final String URL_SUGGESTION_KEYWORD = "https://api.themestore.example/lbk/themes/" + "get-search-keywords";

    public static final String URL_GET_THEME_DETAIL_NEW = "https://api.themestore.example/lbk/themes/" + "get-detail-theme-v2";
    public static final String URL_GET_THEMES_VERSION = "https://api.themestore.example/lbk/themes/" + "get-themes-versions";
    public static final String URL_TRACK_SHARED_THEME = "https://api.themestore.example/lbk/themes/" + "track-shared-themes";

    public static final String URL_GET_SECTION_HOME = "https://api.themestore.example/lbk/themes/" + "get-store-v3";
    public static final String URL_GET_SECTION_DETAIL = "https://api.themestore.example/lbk/themes/" + "get-section-detail";
    public static final String URL_GET_TOOLBOX_SECTION = "https://api.themestore.example/lbk/themes/" + "get-custom-section-home";
    public static final String URL_GET_SITE_HOME = "https://api.themestore.example/lbk/themes/" + "get-laban-section-home";
    public static final String URL_FETCH_USER_INFO = "https://api.themestore.example/lbk/themes/" + "get-user";
    public static final String URL_DO_LOGGED_IN = "https://api.themestore.example/lbk/themes/" + "login";
    /** The list of theme categories (the old store's category tab). */
    public static final String URL_GET_CATEGORIES = "https://api.themestore.example/lbk/themes/" + "get-categories";
    public static final String URL_FETCH_CATEGORIES = "https://api.themestore.example/lbk/themes/" + "get-category-themes";
    public static final String URL_FETCH_RANDOM_THEME = "https://api.themestore.example/lbk/themes/" + "get-random-theme-list";
    public static final String URL_PURCHASE = "https://api.themestore.example/lbk/themes/" + "purchase";
    public static final String URL_CLAIM_PROMOTION = "https://api.themestore.example/lbk/themes/" + "claim-promotion";
    public static final String URL_LIKE_THEME = "https://api.themestore.example/lbk/themes/" + "like-theme";
    public static final String URL_SAVE_DOWNLOADED_THEME = "https://api.themestore.example/lbk/themes/" + "save-downloaded-theme";
    public static final String URL_BATCH_SAVE_DOWNLOADED_THEME = "https://api.themestore.example/lbk/themes/"
            + "save-downloaded-themes";
    public static final String URL_GET_DOWNLOADED_THEME = "https://api.themestore.example/lbk/themes/" + "get-downloaded-theme";
    public static final String URL_GET_SECTION_TOOLBOX = "https://api.themestore.example/lbk/themes/"
            + "get-toolbox-banners-v3";

    // The names callers use for the addresses above.
    public static final String baseUrl = "https://api.themestore.example/lbk/themes/";
    /**
     * Each alias is the same compile-time constant as its URL_ field, so changing that field
     * changes the alias too.
     */
    public static final String storeUrl = URL_GET_SECTION_HOME;
    public static final String sectionDetailUrl = URL_GET_SECTION_DETAIL;
    public static final String SECTION_DETAIL_URL = URL_GET_SECTION_DETAIL;
    public static final String mySharedThemesUrl = URL_GET_MY_SHARE_HISTORY;
    public static final String searchUrl = URL_SEARCH;
    public static final String searchSuggestionUrl = URL_PREFIX;
    public static final String searchKeywordsUrl = URL_SUGGESTION_KEYWORD;
    public static final String socialThemeUrl = URL_GET_SOCIAL_THEME_DETAIL;
    public static final String detailThemeUrl = URL_GET_THEME_DETAIL_NEW;
    public static final String categoryThemesUrl = URL_FETCH_CATEGORIES;
    public static final String downloadedThemeUrl = URL_GET_DOWNLOADED_THEME;
    public static final String notificationsUrl = URL_GET_NOTIFICATION;
    public static final String toolboxBannersUrl = URL_GET_SECTION_TOOLBOX;
    public static final String URL_THEME_VERSIONS = URL_GET_THEMES_VERSION;
    public static final String userUrl = URL_FETCH_USER_INFO;
    public static final String loginUrl = URL_DO_LOGGED_IN;
    public static final String purchaseUrl = URL_PURCHASE;
    public static final String claimPromotionUrl = URL_CLAIM_PROMOTION;
    public static final String saveDownloadedThemeUrl = URL_SAVE_DOWNLOADED_THEME;
    public static final String saveDownloadedThemesUrl = URL_BATCH_SAVE_DOWNLOADED_THEME;
    public static final String randomThemeListUrl = URL_FETCH_RANDOM_THEME;

    /**
     * Returns the same map as buildCommonParams. Each call builds a new map, so callers may add
     * keys without affecting other requests.
     */
    public static HashMap getDefaultParams(Context context) {
        return buildCommonParams(context);
    }

    /** The themes of a store response's "data" array, Laban themes and shared themes alike. */
    public static ArrayList parseStoreThemes(JSONObject jsonObject) {
        // An item with package_name is parsed through parseLabanTheme and every other item through
        // parseSharedTheme. Any malformed item makes the whole result null.
        return StoreApi.parseThemeList(jsonObject);
    }

    /**
     * The store's cover image (the banner of the interface settings), from the store home; null
     * when the store can't be reached.
     */
    public static String getCoverImage(FragmentActivity activity) {
        // The store home is requested with only the common parameters, since the custom map is
        // empty.
        String response = requestWithParams(activity, URL_GET_SECTION_HOME, new HashMap<String, String>());
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // cover_image is read from the data object when the reply has one, otherwise from the
            // top level. A missing or empty value returns null.
            String cover = (data != null ? data : json).optString("cover_image", "");
            return TextUtils.isEmpty(cover) ? null : cover;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the fields every store request here carries: device id, installation id, the logger's
     * device id, the current time in milliseconds, a fixed app version number, the SDK level, and
     * a hash tying the device to that time.
     */
    public static HashMap buildCommonParams(Context context) {
        long time = System.currentTimeMillis();
        String currentDeviceId = DeviceUtils.getDeviceId(context);
        String magic = "YOUR_SECRET_KEY";
        // The hash is MD5 of (the MD5 hex of the fixed key followed by the device id) followed by
        // the decimal time. For a time of 1000, "1000" is appended to the inner digest before the
        // outer MD5, and the same value is sent as the time field.
        String hash = MD5Calculator.digestString(MD5Calculator.digestString(magic + currentDeviceId)
                + time);

        HashMap<String, String> params = new HashMap<>();
        params.put("device", currentDeviceId);
        params.put("unique_id", Installation.getUniqueId(context));
        params.put("zid", LoggerUtils.getDeviceId());
        params.put("time", String.valueOf(time));
        params.put("hash", hash);
        params.put("version", String.valueOf(24100151));
        params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));

        // A signed-in user sends the email both as email and as user_id. Otherwise user_id falls
        // back to the device id, and no email key is sent.
        if (UserInfo.getInstance(context).isLoggedIn()) {
            params.put("email", String.valueOf(UserInfo.getInstance(context).getEmail()));
            params.put("user_id", String.valueOf(UserInfo.getInstance(context).getEmail()));
        } else {
            params.put("user_id", currentDeviceId);
        }

        return params;
    }

    /**
     * Number of unread store notifications for this device or account, or -1 when the request
     * fails.
     */
    public static int checkNotificationCount(Context context) {
        // Every failure path returns -1: an empty reply, a non-zero error code, a missing count,
        // and any exception, which is only printed.
        try {
            HashMap<String, String> params = buildCommonParams(context);
            String data = HttpConnectionUtils.getInstance(context).postForm(URL_CHECK_NOTIFICATION, params);
            if (TextUtils.isEmpty(data)) {
                return -1;
            }
            JSONObject object = new JSONObject(data);
            if (isSuccess(object)) {
                return object.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Fetches one theme by id. It returns null when the request or parsing throws, and a
     * placeholder theme when the server answers with a non-zero error. A null result therefore
     * means a failed request, while a placeholder means a server error code.
     */
    public static DownloadableTheme getThemeDetail(FragmentActivity activity, String id) {
        DownloadableTheme theme = null;

        try {
            HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(activity);

            HashMap<String, String> params = buildCommonParams(activity);
            params.put("id", id);
            String data = connectionUtils.postForm(URL_GET_THEME_DETAIL, params);
            JSONObject object = new JSONObject(data);
            if (isSuccess(object)) {
                // Type 2 goes to parseLabanTheme; every other type, not just 3, is parsed as a
                // shared theme.
                int type = object.getInt("type");
                if (type == 2) {
                    theme = parseLabanTheme(object.getJSONObject("data"));
                } else {
                    theme = StoreApi$CustomTheme.parseSharedTheme(object.getJSONObject("data"));
                }
            } else {
                // The placeholder returns a null display name, and its overrides do nothing, so
                // writing it to a Parcel writes no fields.
                theme = new DownloadableTheme() {
                    @Override
                    public final String getDisplayName() {
                        return null;
                    }

                    @Override
                    public final void loadInstallStatus(Context context) {

                    }

                    @Override
                    public final void writeToParcel(Parcel dest, int flags) {

                    }
                };
            }
        } catch (Exception e) {

            e.printStackTrace();
            if (e instanceof IOException) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
        return theme;
    }

    /**
     * Follows the same request, placeholder and null rules as getThemeDetail, but always parses a
     * shared theme from the social-theme endpoint.
     */
    public static DownloadableTheme getSocialTheme(FragmentActivity activity, String id) {
        DownloadableTheme theme = null;

        try {
            HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(activity);

            HashMap<String, String> params = buildCommonParams(activity);
            params.put("id", id);
            String data = connectionUtils.postForm(URL_GET_SOCIAL_THEME_DETAIL, params);
            JSONObject object = new JSONObject(data);
            if (isSuccess(object)) {
                theme = StoreApi$CustomTheme.parseSharedTheme(object.getJSONObject("data"));
                // Fixed suffixes are appended to the parsed id and author email, so id "57"
                // becomes "57-2". Code comparing these fields with values from other endpoints
                // sees the suffixed forms.
                theme.themeId = theme.themeId + "-2";
                theme.authorEmail = theme.authorEmail + ".laban";
            } else {
                theme = new DownloadableTheme() {
                    @Override
                    public final String getDisplayName() {
                        return null;
                    }

                    @Override
                    public final void loadInstallStatus(Context context) {

                    }

                    @Override
                    public final void writeToParcel(Parcel dest, int flags) {

                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
        return theme;
    }

    /**
     * Starts from the common parameters and lays the custom entries over them. A custom key
     * replaces a common one of the same name, and a null value is sent as an empty string. Returns
     * an empty string when the request throws IOException, otherwise whatever postForm returns.
     */
    public static String requestWithParams(Context context, String url, HashMap<String, String> customParams) {
        HashMap<String, String> params = buildCommonParams(context);
        if (customParams != null) {
            Set<Map.Entry<String, String>> entrySet = customParams.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                params.put(entry.getKey(), value);
            }
        }

        String res = "";
        try {
            HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(context);
            res = connectionUtils.postForm(url, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
        return res;
    }

    /**
     * Returns false both for a non-zero error code and for a reply whose error key is missing or
     * not an integer; the JSONException is only printed.
     */
    public static boolean isSuccess(JSONObject jsonObject) {
        boolean success = false;

        try {
            int error = jsonObject.getInt("error");
            success = (error == 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Builds the banner list from the reply's data array, or returns null when anything in it is
     * malformed. The catch covers the whole loop, so a partly built list is dropped.
     */
    public static ArrayList parseEventBanners(FragmentActivity activity, JSONObject jsonObject) {
        try {
            ArrayList list = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                EventBanner eventBanner = new EventBanner();
                // The item's id goes to setTitle and its image to setBannerTitle, while url and
                // object_type are required keys.
                eventBanner.setTitle(item.getString("id"));
                eventBanner.setBannerTitle(item.getString("image"));

                if (item.has("icon")) {
                    eventBanner.setGroupName(item.getString("icon"));
                }
                eventBanner.setLinkUrl(item.getString("url"));

                // object_type is stored as the action type. The object block is optional and, when
                // present, fills the group id, localized name, request URL and section id.
                int type = item.getInt("object_type");
                eventBanner.setActionType(type);
                if (item.has("object")) {
                    JSONObject detailsJSONObject = item.getJSONObject("object");
                    eventBanner.setGroupId(detailsJSONObject.getString("id"));
                    // The localized name is set only when name_en exists; a Vietnamese UI then
                    // reads name, and any other language reads name_en.
                    if (detailsJSONObject.has("name_en")) {
                        if (SettingsValues.isVietnameseLanguage(activity)) {
                            eventBanner.setGroupNameExtra(detailsJSONObject.getString("name"));
                        } else {
                            eventBanner.setGroupNameExtra(detailsJSONObject.getString("name_en"));
                        }
                    }
                    if (detailsJSONObject.has("data-section-id")) {
                        eventBanner.setRequestUrl(detailsJSONObject.getString("data-section-id"));
                    }
                    if (detailsJSONObject.has("type")) {
                        eventBanner.setSectionId(detailsJSONObject.getInt("type"));
                    }
                }

                if (item.has("is_ads")) {
                    eventBanner.setClickable(item.getBoolean("is_ads"));
                }
                // is_ads marks a banner clickable, and clickable banners are left out for premium
                // users. Without is_ads, the banner keeps its default clickable state.
                if (eventBanner.isClickable() && BillingHelper.isPremium(activity)) {
                    continue;
                }
                list.add(eventBanner);
            }

            // The year-review banner, when due, is inserted first, ahead of every server banner.
            if (StatisticUtils.shouldShowReview(activity)) {
                list.add(0, StatisticUtils.createYearReviewBanner(activity));
            }

            return list;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * The categories of a store response's "data" array: title = the name in the UI language,
     * groupId = the category id (what the category's theme list is requested with), imageUrl = its
     * picture. A malformed entry ends the list there.
     */
    public static ArrayList<Category> parseCategories(Context activity, JSONObject jsonObject) {
        // Each category's order is its index in the data array, and image is optional, giving a
        // null image URL when absent.
        ArrayList<Category> list = new ArrayList<Category>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonCategory = jsonArray.getJSONObject(i);
                String id = jsonCategory.getString("id");
                String name;
                // For a non-Vietnamese UI name_en is required, and a missing one ends the list at
                // that entry.
                if (SettingsValues.isVietnameseLanguage(activity)) {
                    name = jsonCategory.getString("name");
                } else {
                    name = jsonCategory.getString("name_en");
                }
                Category category = new Category();
                category.setOrder(i);
                category.setTitle(name);
                category.setGroupId(id);
                category.setImageUrl(jsonCategory.optString("image", null));
                list.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keeps type 2 items, parsed through parseLabanTheme, and type 3 items, parsed as shared
     * themes. Other types are skipped, and any malformed item makes the result null.
     */
    public static ArrayList parseThemesByType(JSONObject jsonObj) {
        try {
            ArrayList themes = new ArrayList<>();
            JSONArray jsonArray = jsonObj.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonLabanTheme = jsonArray.getJSONObject(i);
                int type = jsonLabanTheme.getInt("type");
                if (type == 2) {
                    themes.add(parseLabanTheme(jsonLabanTheme));
                } else if (type == 3) {
                    themes.add(StoreApi$CustomTheme.parseSharedTheme(jsonLabanTheme));
                }
            }
            return themes;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list, never null, for an empty reply or a non-success reply. A malformed
     * item stops parsing but keeps the toolboxes already collected.
     */
    public static ArrayList parseToolboxEvents(Context context, String data) {
        ArrayList eventToolboxes = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return eventToolboxes;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (isSuccess(jsonObject)) {
                JSONArray evens = jsonObject.getJSONArray("data");
                for (int i = 0; i < evens.length(); i++) {
                    // jsonObject now refers to the current item, so every key read below comes
                    // from that item and not from the whole reply.
                    jsonObject = evens.getJSONObject(i);
                    EventToolbox eventToolbox = new EventToolbox();
                    eventToolbox.setTitle(jsonObject.getString("id"));
                    if (SettingsValues.isVietnameseLanguage(context)) {
                        // The title or title_en text is stored through setBannerUrl, and the image
                        // through setBannerTitle.
                        eventToolbox.setBannerUrl(jsonObject.getString("title"));
                    } else {
                        eventToolbox.setBannerUrl(jsonObject.getString("title_en"));
                    }

                    eventToolbox.setBannerTitle(jsonObject.getString("image"));

                    if (jsonObject.has("icon")) {
                        eventToolbox.setGroupName(jsonObject.getString("icon"));
                    }
                    if (jsonObject.has("url")) {
                        eventToolbox.setLinkUrl(jsonObject.getString("url"));
                    }
                    if (jsonObject.has("hide_after_open")) {
                        // Only the value 1 enables hiding; any other number leaves hideAfterOpen
                        // false.
                        eventToolbox.hideAfterOpen = jsonObject.getInt("hide_after_open") == 1;
                    }
                    // A hide-after-open event is skipped once its preference flag is true; the
                    // flag is keyed by the fixed prefix plus the id stored as the title.
                    boolean wasOpened = PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("EVENT_CLICKED_ON_THEME_LIST_" +
                                    eventToolbox.getTitle(), false);
                    if (eventToolbox.hideAfterOpen && wasOpened) {
                        continue;
                    }

                    int type = jsonObject.getInt("object_type");
                    eventToolbox.setActionType(type);
                    if (jsonObject.has("object")) {
                        JSONObject detailsJSONObject = jsonObject.getJSONObject("object");
                        eventToolbox.setGroupId(detailsJSONObject.getString("id"));
                        if (detailsJSONObject.has("name_en")) {
                            if (SettingsValues.isVietnameseLanguage(context)) {
                                eventToolbox.setGroupNameExtra(detailsJSONObject.getString("name"));
                            } else {
                                eventToolbox.setGroupNameExtra(detailsJSONObject.getString("name_en"));
                            }
                        }
                        if (detailsJSONObject.has("data-section-id")) {
                            eventToolbox.setRequestUrl(detailsJSONObject.getString("data-section-id"));
                        }
                        if (detailsJSONObject.has("type")) {
                            eventToolbox.setSectionId(detailsJSONObject.getInt("type"));
                        }
                    }

                    if (jsonObject.has("start")) {
                        eventToolbox.startTime = jsonObject.getLong("start");
                    } else {
                        eventToolbox.startTime = 0;
                    }
                    // the event stays visible until the last second of its end day
                    if (jsonObject.has("end")) {
                        // For example, an end of 86,400,000 ms gives 86,400,000 + 86,400,000 -
                        // 1,000 = 172,799,000. A missing start means 0 and a missing end means
                        // Long.MAX_VALUE, so either bound can be open.
                        eventToolbox.endTime = jsonObject.getLong("end") + DateUtils.DAY_IN_MILLIS - DateUtils.SECOND_IN_MILLIS;
                    } else {
                        eventToolbox.endTime = Long.MAX_VALUE;
                    }

                    // Events outside their window are dropped, while an event whose start equals
                    // the current time is kept. The clock is read separately for each bound.
                    if (eventToolbox.startTime > System.currentTimeMillis()
                            || eventToolbox.endTime < System.currentTimeMillis()) {
                        continue;
                    }
                    if (jsonObject.has("is_ads")) {
                        eventToolbox.setClickable(jsonObject.getBoolean("is_ads"));
                    }

                    // The same ad rule as the banners applies: clickable toolboxes are hidden from
                    // premium users.
                    if (eventToolbox.isClickable() && BillingHelper.isPremium(context)) {
                        continue;
                    }
                    eventToolboxes.add(eventToolbox);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventToolboxes;
    }

    /**
     * Parses one theme that has a package name. Every key read with a get method is required,
     * including snapshots and theme_number, while share, share_link and tag are optional.
     */
    public static LabanThemeInfo parseLabanTheme(JSONObject jsonObject) throws JSONException {
        LabanThemeInfo info = new LabanThemeInfo();
        info.themeId = jsonObject.getString("id");
        info.fileName = jsonObject.getString("package_name");

        info.setIconUrl(jsonObject.getString("name"));
        info.setPreviewUrl(jsonObject.getString("file"));
        info.imageUrl = jsonObject.getString("image");
        // The holders route on and the shared preview shows the image URL through downloadUrl
        // (shared themes live under ".../shared-themes/...").
        info.downloadUrl = info.imageUrl;
        info.versionCode = jsonObject.getInt("version");

        info.productId = jsonObject.getString("sku");
        // A non-empty price string is parsed as a double and stored in rating; a non-numeric value
        // throws NumberFormatException.
        String price = jsonObject.getString("price");
        if (!TextUtils.isEmpty(price)) {
            info.rating = Double.parseDouble(price);
        }

        info.themeNumber = jsonObject.getInt("theme_number");

        info.downloadCount = (int) jsonObject.getLong("download");
        info.likeCount = jsonObject.getInt("like");
        if (jsonObject.has("share")) {
            info.shareCount = jsonObject.getInt("share");
        }

        JSONArray snapshotsJSONArray = jsonObject.getJSONArray("snapshots");

        // An empty snapshots array leaves screenshots unset rather than creating an empty array.
        if (snapshotsJSONArray.length() > 0) {
            info.screenshots = new String[snapshotsJSONArray.length()];
            for (int j = 0; j < snapshotsJSONArray.length(); j++) {
                info.screenshots[j] = snapshotsJSONArray.getString(j);
            }
        }
        if (jsonObject.has("share_link")) {
            info.summary = jsonObject.getString("share_link");
        }
        if (jsonObject.has("tag")) {
            JSONArray tagArray = jsonObject.getJSONArray("tag");
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < tagArray.length(); j++) {
                tags.add(tagArray.getString(j));
            }
            String tagList = tags.toString();
            // Uses the same bracket stripping as for shared themes, so a single tag x becomes
            // "[x]" and then "x".
            if (tags.size() > 0) {
                info.tags = tagList.substring(1, tagList.lastIndexOf("]"));
            }
        }
        return info;
    }

    /**
     * Parse json response from Laban Key server to LabanThemeInfo structure.
     *
     * @param jsonWrapper json from server
     * @return list of LabanThemeInfo
     */
    public static ArrayList parseLabanThemes(JSONObject jsonWrapper) {
        // Treats every item as a theme with a package name. A single malformed item, such as one
        // without package_name, makes the whole result null.
        try {
            ArrayList themes = new ArrayList<>();
            JSONArray jsonArray = jsonWrapper.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonLabanTheme = jsonArray.getJSONObject(i);
                themes.add(parseLabanTheme(jsonLabanTheme));
            }
            return themes;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports the given ids to the shared-theme tracking endpoint. The reply is only logged, and
     * any exception is recorded and swallowed, so the caller gets no outcome back.
     */
    public static void pushShareTheme(FragmentActivity activity, String ids) {
        try {

            HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(activity);

            HashMap<String, String> params = buildCommonParams(activity);
            params.put("ids", ids);
            String data = connectionUtils.postForm(URL_TRACK_SHARED_THEME, params);
            Log.e("pushShareTheme", "" + data);
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
            e.printStackTrace();
        }
    }
}
