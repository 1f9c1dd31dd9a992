/*
 * Shares, links and deletes user-made themes on the store server, and turns its theme JSON into
 * SharedThemeInfo and MySharedThemeInfo objects. Each public ...Async method wraps a blocking call
 * in an anonymous StoreApi$CallBackAsyncTask. Its doInBackground runs the call and stores any
 * exception with setError, and the base task then hands either that error or the result to the
 * ResponseListener on the main thread. uploadShare does the actual sharing: it exports the theme
 * to a temporary file, posts it as a multipart form, and writes the server's id and share link
 * back to CustomizationDb, where getShareLink then reads them.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationInfo.PLATFORM;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.io.ThemeExporter;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$CustomTheme {

    /**
     * The result type is Void, so the listener's success callback receives null. Any exception
     * from the delete, including ApiException for a non-zero error code, goes to onError.
     */
    public static void deleteSharedThemeAsync(final FragmentActivity activity,
            final MySharedThemeInfo info, final ResponseListener listener) {
        new StoreApi$CallBackAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    deleteSharedTheme(activity, info);
                } catch (Exception e) {
                    setError(e);
                }
                return null;
            }
        }.executeWithListener(listener);
    }

    /**
     * Posts the signed-in account's email and token with the theme id through the Apache HTTP
     * stack. checkResponse throws ApiException for a null response or any status other than 200
     * before the body is read.
     */
    static void deleteSharedTheme(Context context, SharedThemeInfo info) throws ApiException, IOException, JSONException {
        ArrayList<NameValuePair> nameValuePairArray = new ArrayList<>();

        nameValuePairArray.add(new BasicNameValuePair("email", UserInfo.getInstance(context).getEmail()));
        nameValuePairArray.add(new BasicNameValuePair("token", UserInfo.getInstance(context).getToken()));
        nameValuePairArray.add(new BasicNameValuePair("id", info.themeId));
        HttpResponse response = RESTUtility.executePost("https://api.themestore.example/lbk/themes/delete-shared-theme",
                nameValuePairArray, null, 0);
        StoreApi.checkResponse(response);
        InputStream inputStream = response.getEntity().getContent();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(FileUtils.readStream(inputStream));
        } finally {
            // Runs even when reading or parsing the body fails, so the response entity is released
            // on every path.
            response.getEntity().consumeContent();
        }
        // A reply without an error key throws JSONException, and a non-zero code becomes
        // ApiException.
        StoreApi.checkErrorCode(jsonObject.getInt("error"));
    }

    public static void getShareLinkAsync(final FragmentActivity activity,
            final SharedCustomizationInfo info, final ResponseListener listener) {
        new StoreApi$CallBackAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String link = null;
                try {
                    link = getShareLink(activity, info);
                } catch (Exception e) {
                    setError(e);
                    // Only IOExceptions, such as the no-connection error thrown by getShareLink,
                    // are also reported to the crash log. Every exception still reaches the
                    // listener through setError.
                    if (e instanceof IOException) {
                        Crashlytics.recordNonNetworkException(e);
                    }
                }
                return link;
            }
        }.executeWithListener(listener);
    }

    // only do it on background thread
    static String getShareLink(Context context, SharedCustomizationInfo info) throws IOException, JSONException {
        // A theme without a cached social link is first uploaded with type 2 and an empty tag. The
        // row is then re-read by customizationId, because uploadShare writes the link it receives
        // to the database, not to the info passed in. The link returned is whatever that stored
        // row holds.
        if (TextUtils.isEmpty(info.sharedSocialLink)) {
            // An offline device fails here with an IOException carrying the localized
            // no-connection text, before any file is exported or sent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                throw new IOException(context.getString(R.string.no_connection_error));
            }
            uploadShare(context, info, info.sharedName, "", 2);
            CustomizationDb db = CustomizationDb.getInstance(context);
            info = db.customizationTable.getSharedById(info.customizationId);
        }
        return info.sharedSocialLink;
    }

    /**
     * Fills a MySharedThemeInfo from one item of the server's shared-theme JSON. Every key read
     * with a get method is required and throws JSONException when absent, while share, status and
     * tag are optional and leave their fields untouched when missing.
     */
    public static final MySharedThemeInfo parseMySharedTheme(JSONObject jsonObject) throws JSONException {
        MySharedThemeInfo info = new MySharedThemeInfo();

        info.themeId = jsonObject.getString("id");
        info.setIconUrl(jsonObject.getString("name"));
        info.setPreviewUrl(jsonObject.getString("file"));
        info.imageUrl = jsonObject.getString("image");
        // The holders route on and the shared preview shows the image URL through downloadUrl
        // (shared themes live under ".../shared-themes/...").
        info.downloadUrl = info.imageUrl;

        info.sharedUserName = jsonObject.getString("shared_user_name");
        info.authorEmail = jsonObject.getString("shared_user_email");
        // the sharer's account: what the detail, profile and library (sharing user) compare with
        info.authorName = info.authorEmail;
        info.updatedTime = jsonObject.getLong("updated_time");
        info.size = jsonObject.getInt("size");
        info.versionCode = jsonObject.getInt("version");

        info.downloadCount = (int) jsonObject.getLong("download");
        info.likeCount = jsonObject.getInt("like");
        if (jsonObject.has("share")) {
            info.shareCount = jsonObject.getInt("share");
        }

        if (jsonObject.has("status")) {
            info.status = jsonObject.getInt("status");
        }
        if (jsonObject.has("tag")) {
            JSONArray tagArray = jsonObject.getJSONArray("tag");
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < tagArray.length(); j++) {
                tags.add(tagArray.getString(j));
            }
            // List.toString gives the bracketed form, so tags a and b become "[a, b]", and the
            // substring strips the brackets to store "a, b". An empty tag array leaves tags
            // unchanged.
            String tagList = tags.toString();
            if (tags.size() > 0) {
                info.tags = tagList.substring(1, tagList.lastIndexOf("]"));
            }
        }

        return info;
    }

    /**
     * Uses the same required keys and optional share as parseMySharedTheme, but reads no status or
     * tag. It adds two optional keys: platform 2 maps to IOS and any other value to ANDROID, and
     * share_link is kept in summary.
     */
    public static final SharedThemeInfo parseSharedTheme(JSONObject jsonObject) throws JSONException {
        SharedThemeInfo info = new SharedThemeInfo();

        info.themeId = jsonObject.getString("id");
        info.setIconUrl(jsonObject.getString("name"));
        info.setPreviewUrl(jsonObject.getString("file"));
        info.imageUrl = jsonObject.getString("image");
        // The holders route on and the shared preview shows the image URL through downloadUrl
        // (shared themes live under ".../shared-themes/...").
        info.downloadUrl = info.imageUrl;

        info.sharedUserName = jsonObject.getString("shared_user_name");
        info.authorEmail = jsonObject.getString("shared_user_email");
        // the sharer's account: what the detail, profile and library (sharing user) compare with
        info.authorName = info.authorEmail;
        info.updatedTime = jsonObject.getLong("updated_time");
        info.size = jsonObject.getInt("size");
        info.versionCode = jsonObject.getInt("version");

        info.downloadCount = (int) jsonObject.getLong("download");
        info.likeCount = jsonObject.getInt("like");
        if (jsonObject.has("share")) {
            info.shareCount = jsonObject.getInt("share");
        }
        if (jsonObject.has("platform")) {
            int platform = jsonObject.getInt("platform");
            info.setPlatform(platform == 2 ? CustomizationInfo.PLATFORM.IOS : CustomizationInfo.PLATFORM.ANDROID);
        }
        if (jsonObject.has("share_link")) {
            info.summary = jsonObject.getString("share_link");
        }
        return info;
    }

    /**
     * Exports info to a temp_ file named after the current time in the app's files directory, then
     * uploads it with the account credentials. On a 200 reply with error 0, it stores a copy of
     * info carrying the server's id, share link, the given name and the sharing user's email.
     */
    static void uploadShare(Context context, SharedCustomizationInfo info,
            String name, String tag, int type) throws IOException, JSONException {
        String fileName = "temp_" + System.currentTimeMillis();
        File file = new File(context.getFilesDir(), fileName);
        try {
        ThemeExporter themeExporter = new ThemeExporter(context);
        themeExporter.exportTheme(info, file.getPath());

        MediaType mediaType = MediaType.parse("File/*");
        RequestBody requestBodyForm = RequestBody.create(mediaType, file);

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("email", UserInfo.getInstance(context).getEmail());
        bodyBuilder.addFormDataPart("token", UserInfo.getInstance(context).getToken());
        bodyBuilder.addFormDataPart("type", String.valueOf(type));
        // The id part is sent only for a theme that already has a sharedId; the same condition
        // decides newShareFlag further down.
        if (!TextUtils.isEmpty(info.sharedId)) {
            bodyBuilder.addFormDataPart("id", info.sharedId);
        }
        // A null or empty name or tag is sent as an empty string.
        bodyBuilder.addFormDataPart("name", TextUtils.isEmpty(name) ? "" : name);
        bodyBuilder.addFormDataPart("tag", TextUtils.isEmpty(tag) ? "" : tag);
        if (info.requiresNewVersion) {
            bodyBuilder.addFormDataPart("required_version", "19090101");
        }
        bodyBuilder.addPart(MultipartBody.Part.createFormData("file", fileName, requestBodyForm));

        MultipartBody body = bodyBuilder.build();

        HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(context);
        okhttp3.Response response = connectionUtils.postMultipart("https://api.themestore.example/lbk/themes/share", body);
        // A null response becomes ApiException. A non-200 status closes the response and throws
        // ApiException with that status code.
        if (response == null) {
            throw new ApiException(ApiException.ERROR_EMPTY_RESPONSE);
        }

        int statusCode = response.code();
        if (statusCode == HttpStatus.SC_OK) {
            JSONObject jsonObject = new JSONObject(response.body().string());
            int error = jsonObject.getInt("error");
            // Throws ApiException for a non-zero code before anything is written to the database.
            StoreApi.checkErrorCode(error);

            // The row is written from newInfo, not info, which is why getShareLink re-reads it
            // from CustomizationDb to see the new link.
            SharedCustomizationInfo newInfo = new SharedCustomizationInfo(info);
            newInfo.sharedId = jsonObject.getString("id");
            if (jsonObject.has("share_link")) {
                newInfo.sharedSocialLink = jsonObject.getString("share_link");
            }
            newInfo.sharedName = name;
            newInfo.sharingUser = UserInfo.getInstance(context).getEmail();
            if (TextUtils.isEmpty(info.sharedId)) {
                newInfo.newShareFlag = 1;
            }

            CustomizationDb db = CustomizationDb.getInstance(context);
            db.customizationTable.insertOrUpdate(newInfo);

        } else {
            response.close();
            throw new ApiException(statusCode, ApiException.ERROR_NULL_RESULT);
        }
        } finally {
            // The temporary export is deleted whether the upload succeeds, fails or throws.
            file.delete();
        }
    }

    /**
     * Shares with type 1 and the caller's tag. The listener gets null on success and the exception
     * otherwise, with IOExceptions also reported to the crash log.
     */
    public static void shareThemeAsync(final Context context, final SharedCustomizationInfo info,
            final String name, final String tag, final ResponseListener listener) {
        new StoreApi$CallBackAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    uploadShare(context, info, name, tag, 1);
                } catch (Exception e) {
                    setError(e);
                    if (e instanceof IOException) {
                        Crashlytics.recordNonNetworkException(e);
                    }
                }
                return null;
            }
        }.executeWithListener(listener);
    }

}
