/*
 * Shares user-made themes with the store server, deletes them and parses server theme lists.
 * uploadTheme exports a theme to a temporary file, posts it as a multipart form and stores the
 * server-assigned id and link in the local customization database; shareTheme and getSharedLink
 * both go through it with different share types. The Async methods wrap the blocking calls in
 * StoreApi$CustomTheme$1, $2 and $3, which report to a ResponseListener on the main thread. HTTP
 * and server errors surface as ApiExceptions from StoreApi.checkResponse and checkErrorCode.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.io.ThemeExporter;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$CustomTheme {
    /**
     * These URLs are built once, when the class is initialized, from StoreApi.getBaseUrl().
     */
    private static final String SHARE_URL = StoreApi.getBaseUrl() + "share";
    private static final String GET_SHARED_THEMES_URL = StoreApi.getBaseUrl() + "get-shared-themes";
    private static final String DELETE_SHARED_THEME_URL = StoreApi.getBaseUrl() + "delete-shared-theme";
    private static final String UPLOAD_URL = SHARE_URL;
    private static final String LIST_URL = GET_SHARED_THEMES_URL;

    private StoreApi$CustomTheme() {
    }

    /**
     * Blocks on disk and network. shareType is 1 from shareTheme and 2 from getSharedLink. The
     * record saved at the end is a new SharedCustomizationInfo built from info, and info's own
     * fields are not assigned here, so callers that need the new id or link must read the
     * database.
     */
    private static void uploadTheme(Context context, SharedCustomizationInfo info, String displayName, String tag, int shareType)
            throws IOException, JSONException {
        // A millisecond suffix names the export file; the finally block below removes it whether
        // export, upload or parsing fails.
        String uploadFile = "temp_" + System.currentTimeMillis();
        File file = new File(context.getFilesDir(), uploadFile);
        try {
        ThemeExporter exporter = new ThemeExporter(context);
        exporter.exportTheme(info, file.getPath());

        RequestBody requestFile = RequestBody.create(MediaType.parse("File/*"), file);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("email", UserInfo.getInstance(context).getEmail());
        builder.addFormDataPart("token", UserInfo.getInstance(context).getToken());
        builder.addFormDataPart("type", String.valueOf(shareType));
        // The id field is omitted when info has no sharedId, the same case in which sharedVersion
        // is set to 1 below.
        if (!TextUtils.isEmpty(info.sharedId)) {
            builder.addFormDataPart("id", info.sharedId);
        }
        // Null or empty name and tag are sent as empty strings, so both form fields are always
        // present.
        builder.addFormDataPart("name", TextUtils.isEmpty(displayName) ? "" : displayName);
        builder.addFormDataPart("tag", TextUtils.isEmpty(tag) ? "" : tag);
        if (info.requiresVersion) {
            builder.addFormDataPart("required_version", "19090101");
        }

        builder.addFormDataPart("file", uploadFile, requestFile);
        MultipartBody requestBody = builder.build();
        Response response = HttpConnectionUtils.getInstance(context).post(UPLOAD_URL, requestBody);
        // Throws ApiException for a missing response or any status other than 200, so the body is
        // read only from a 200 reply.
        StoreApi.checkResponse(response);
        if (response != null) {
            final JSONObject object = new JSONObject(response.body().string());
            // A non-zero error in the body throws before anything is saved, leaving the database
            // unchanged.
            StoreApi.checkErrorCode(object.getInt("error"));
            SharedCustomizationInfo customizationInfo = new SharedCustomizationInfo(info);
            customizationInfo.sharedId = object.getString("id");
            // share_link is optional; without it sharedSocialLink is left as the new object's
            // constructor set it.
            if (object.has("share_link")) {
                customizationInfo.sharedSocialLink = object.getString("share_link");
            }
            customizationInfo.sharedName = displayName;
            customizationInfo.sharingUser = UserInfo.getInstance(context).getEmail();
            // sharedVersion is forced to 1 only when info had no sharedId; for a re-share it is
            // left as constructed.
            if (TextUtils.isEmpty(info.sharedId)) {
                customizationInfo.sharedVersion = 1;
            }
            CustomizationDb.getInstance(context).dao.save(customizationInfo);
        }
        } finally {
            file.delete();
        }
    }

    static void shareTheme(Context context, SharedCustomizationInfo info, String tag, String displayName)
            throws IOException, JSONException {
        uploadTheme(context, info, displayName, tag, 1);
    }

    /**
     * SneakyThrows lets checked exceptions, such as the JSONException from parsing, escape without
     * a throws clause; StoreApi$CustomTheme$2 catches them as Exception.
     */
    @SneakyThrows
    static void deleteSharedTheme(Context context, SharedThemeInfo shareInfo) {
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("email", UserInfo.getInstance(context).getEmail()));
        nameValuePairs.add(new BasicNameValuePair("token", UserInfo.getInstance(context).getToken()));
        nameValuePairs.add(new BasicNameValuePair("id", shareInfo.id));
        HttpResponse shareResponse = RESTUtility.post(DELETE_SHARED_THEME_URL, nameValuePairs, null, 0);
        StoreApi.checkResponse(shareResponse);
        InputStream stream = shareResponse.getEntity().getContent();
        JSONObject object;
        try {
            object = new JSONObject(FileUtils.readStream(stream));
        } finally {
            // Consuming the entity in finally releases the connection even when the body is not
            // valid JSON.
            shareResponse.getEntity().consumeContent();
        }
        // The error code is checked only after the connection has been released.
        StoreApi.checkErrorCode(object.getInt("error"));
    }

    /**
     * Returns an already stored link without any network call. Otherwise it fails fast with a
     * localized IOException when offline, uploads with share type 2, then reloads the record by
     * id, because uploadTheme saves its result to a new object rather than to info.
     */
    static String getSharedLink(Context context, SharedCustomizationInfo info)
            throws IOException, JSONException {
        if (TextUtils.isEmpty(info.sharedSocialLink)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                throw new IOException(context.getString(R.string.not_connect_to_internet));
            }
            uploadTheme(context, info, info.sharedName, "", 2);
            info = CustomizationDb.getInstance(context).dao.get(info.id);
        }
        return info.sharedSocialLink;
    }

    public static void shareThemeAsync(Context context, SharedCustomizationInfo info, String name, String tag, ResponseListener<Void> listener) {
        new StoreApi$CustomTheme$1(context, info, tag, name).executeWithListener(listener, new Void[0]);
    }

    public static void deleteSharedThemeAsync(Context context, SharedThemeInfo info, ResponseListener<Void> listener) {
        new StoreApi$CustomTheme$2(context, info).executeWithListener(listener, new Void[0]);
    }

    public static void getSharedLinkAsync(Context context, SharedCustomizationInfo info, ResponseListener<String> listener) {
        new StoreApi$CustomTheme$3(context, info).executeWithListener(listener, new Void[0]);
    }

    /**
     * Any exception stops the loop but keeps what was parsed, so a bad fourth entry yields a list
     * of the first three; the result is never null.
     */
    public static ArrayList<SharedThemeInfo> parseSharedThemes(JSONObject response) {
        ArrayList<SharedThemeInfo> sharedThemes = new ArrayList<>();
        try {
            JSONArray themeArray = response.getJSONArray("data");
            int length = themeArray.length();
            for (int i = 0; i < length; i++) {
                sharedThemes.add(parseSharedTheme(themeArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sharedThemes;
    }

    /**
     * Same partial-list behaviour as parseSharedThemes, using parseMySharedTheme, which also
     * requires status.
     */
    public static ArrayList<MySharedThemeInfo> parseMySharedThemes(JSONObject server_data) {
        ArrayList<MySharedThemeInfo> sharedThemes = new ArrayList<>();
        try {
            JSONArray jsonArray = server_data.getJSONArray("data");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                sharedThemes.add(parseMySharedTheme(jsonArray.getJSONObject(i)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sharedThemes;
    }

    /**
     * Every field read with a get method is required, and a missing one throws JSONException;
     * share, platform and share_link are optional. Theme-list parsing in StoreApi$ThemeStore and
     * StoreApi also uses it.
     */
    public static SharedThemeInfo parseSharedTheme(JSONObject json) throws JSONException {
        final SharedThemeInfo theme = new SharedThemeInfo();
        theme.id = json.getString("id");
        theme.setDisplayName(json.getString("name"));
        theme.setAuthor(json.getString("file"));
        theme.imageUrl = json.getString("image");
        theme.sharedUserName = json.getString("shared_user_name");
        theme.sharedUserEmail = json.getString("shared_user_email");
        theme.updatedTime = json.getLong("updated_time");
        theme.size = json.getInt("size");
        theme.version = json.getInt("version");
        theme.downloadCount = json.getLong("download");
        theme.likeCount = json.getInt("like");
        if (json.has("share"))
            theme.shareCount = json.getInt("share");
        if (json.has("platform"))
            theme.setPlatform(CustomizationInfo.PLATFORM.fromValue(json.getInt("platform")));
        if (json.has("share_link"))
            theme.shareLink = json.getString("share_link");
        return theme;
    }

    /**
     * Reads the same fields as parseSharedTheme except platform and share_link, and in addition
     * requires status and accepts an optional tag array.
     */
    private static MySharedThemeInfo parseMySharedTheme(JSONObject json) throws JSONException {
        final MySharedThemeInfo theme = new MySharedThemeInfo();
        theme.id = json.getString("id");
        theme.setDisplayName(json.getString("name"));
        theme.setAuthor(json.getString("file"));
        theme.imageUrl = json.getString("image");
        theme.sharedUserName = json.getString("shared_user_name");
        theme.sharedUserEmail = json.getString("shared_user_email");
        theme.updatedTime = json.getLong("updated_time");
        theme.size = json.getInt("size");
        theme.version = json.getInt("version");
        theme.downloadCount = json.getLong("download");
        theme.likeCount = json.getInt("like");
        if (json.has("share"))
            theme.shareCount = json.getInt("share");
        theme.status = json.getInt("status");
        if (json.has("tag")) {
            final JSONArray jsonTags = json.getJSONArray("tag");
            List<String> tagList = new ArrayList<>();
            for (int i = 0; i < jsonTags.length(); i++) {
                tagList.add(jsonTags.getString(i));
            }
            // For tags ["a", "b"] the text is "[a, b]", which becomes "a, b"; an empty array
            // leaves theme.tags unset.
            final String tags = tagList.toString();
            if (tagList.size() > 0) {
                // Strip the surrounding brackets of the list's text form
                theme.tags = tags.substring(1, tags.lastIndexOf("]"));
            }
        }
        return theme;
    }
}
