/*
 * Wraps the cloud history endpoints (delete, restore and backup) behind a Google OAuth token that
 * is fetched lazily and reused for up to ten minutes. Each public request method first calls
 * ensureAuthenticated, which may fill in the account name, fetch a token and set authenticated. It
 * then sends the platform, login type, device id, account name and token with the request. token
 * and authenticated are shared with the background thread started by clearTokenAsync, which resets
 * both after revoking the token. Checked failures are rethrown through sneakyThrow, so callers can
 * receive IOException or GoogleAuthException without a throws clause.
 */
package com.quadeno.labankey.labankeycloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.themestore.ApiException;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LabanBackupAPI {
    /**
     * Base address; each request appends an endpoint path such as /delete-history.
     */
    private static final String MASTER_LOCATION = "https://app.cloudkey.example/storage-android";

    final Context context;
    /**
     * Volatile because clearTokenAsync clears it from another thread while the request methods
     * read it.
     */
    volatile String token;
    private String accountName;
    /**
     * Set once a token is fetched; reset after ten minutes, on an auth failure, or by
     * clearTokenAsync.
     */
    private volatile boolean authenticated;
    /**
     * Milliseconds of the last successful token fetch; -1 before any fetch, so the first expiry
     * check always counts as expired.
     */
    private long lastAuthTime = -1;

    LabanBackupAPI(Context context, String accountName) {
        this.context = context;
        this.authenticated = false;
        // A null or empty name is stored as empty so ensureAuthenticated can fill it from
        // CloudConfig later; otherwise it is URL-decoded, e.g. user%40mail becomes user@mail.
        if (TextUtils.isEmpty(accountName)) {
            this.accountName = "";
        } else {
            this.accountName = URLDecoder.decode(accountName);
        }
    }

    public final void clearTokenAsync() {
        // There is nothing to revoke without a token.
        if (!TextUtils.isEmpty(token)) {
            // GoogleAuthUtil.clearToken does blocking work, so it runs on a new thread; the token
            // field is read when the thread runs, not when it starts.
            Thread runnable = new Thread() {
                @Override
                public final void run() {
                    try {
                        GoogleAuthUtil.clearToken(context, token);
                        // The flags reset only if clearing succeeds; any failure is printed and
                        // swallowed, and the token stays in place.
                        authenticated = false;
                        token = null;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            runnable.start();
        }
    }

    /**
     * Fetches a token only when none is cached or the cached one is older than ten minutes, and
     * returns quietly when no account name is known.
     */
    private void ensureAuthenticated() {
        try {
            final long now = System.currentTimeMillis();
            // 10 * 60 * 1000 = 600000 ms, e.g. a token fetched at time t is reused until t +
            // 600000 and fetched again after that.
            if (now - lastAuthTime > 10 * 60 * 1000) {
                authenticated = false;
            }

            final Context context = this.context;

            if (TextUtils.isEmpty(accountName)) {
                // Each call falls back to the stored account until a name is found.
                accountName = CloudConfig.getStringValue(context, "account_authen", null);
            }

            if (authenticated || TextUtils.isEmpty(accountName)) {
                return;
            }

            // The scope string comes from preferences and defaults to the Drive per-file scope.
            final String scopes = PrefUtils.getString(context, "preferrence_permission",
                    "oauth2:https://www.googleapis.com/auth/drive.file");
            try {
                token = GoogleAuthUtil.getToken(context, accountName, scopes, null);
                authenticated = true;
                lastAuthTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                authenticated = false;

                if (e instanceof UserRecoverableAuthException) {
                    // The user has to sign in again: clear the stored cloud data and post a notice
                    DriveAuthActivity.clearCloudData(context);

                    // createdTime is in seconds, while startTime is in milliseconds.
                    final long createdTime = System.currentTimeMillis() / 1000;
                    final long startTime = System.currentTimeMillis();
                    Notice notice = new Notice(createdTime, 5, "Warning", "Thông báo",
                            "Your session has expired. Please login again.",
                            "Phiên đăng nhập với Google đã hết hiệu lực. Vui lòng đăng nhập lại.", startTime);
                    notice.setClicked(false);
                    notice.setShown(0);
                    notice.setEndTime(Long.MAX_VALUE);
                    notice.setEventActionId(39);
                    NoticeDb.getInstance(context).insert(notice);

                    // Thrown here so the GoogleAuthException branch below is skipped, since
                    // UserRecoverableAuthException is a subclass of GoogleAuthException.
                    throw new IOException("Authentication failed: " + e.getMessage());
                }

                if (e instanceof GoogleAuthException) {
                    // Rethrown as a new GoogleAuthException without the original message.
                    throw new GoogleAuthException();
                } else {
                    throw new IOException("Authentication failed: " + e.getMessage());
                }
            }
        } catch (Throwable t) {
            // Every failure above lands here, including the IOExceptions thrown inside the catch,
            // and is rethrown unchanged; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(t);
        }
    }

    public final void deleteHistory() {
        final Context context = this.context;
        // Authentication runs outside the try, so auth failures reach the caller, while request
        // failures here are printed and then rethrown.
        ensureAuthenticated();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "ANDROID");
            params.put("login_type", "GOOGLE");
            params.put("device_id", DeviceUtils.getDeviceId(context));
            params.put("login_id", accountName);
            // token may have just been refreshed by ensureAuthenticated above.
            params.put("token", token);

            HttpConnectionUtils connection = HttpConnectionUtils.getInstance(context);
            String result = connection.postForm(LabanBackupAPI.MASTER_LOCATION + "/delete-history", params);
            // postForm reports failure with a null result.
            if (result == null) {
                throw new IOException("Delete history failed");
            }
            Log.e("DEVTAG2", result);

        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        }
    }

    public final HttpResponse restoreHistory() {
        ensureAuthenticated();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
        nameValuePairs.add(new BasicNameValuePair("login_type", "GOOGLE"));
        nameValuePairs.add(new BasicNameValuePair("device_id", DeviceUtils.getDeviceId(context)));
        nameValuePairs.add(new BasicNameValuePair("login_id", accountName));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        // The token is sent both as a form field and through the signaturer.
        HttpResponse entry = RESTUtility.executeRequest(LabanBackupAPI.MASTER_LOCATION + "/restore-history", nameValuePairs, new RESTUtility.RequestSignaturer.SimpleAuthenedSignaturer(token), 10000);
        // A response without a body is returned as null, so callers see null as well as
        // exceptions.
        return entry.getEntity() != null ? entry : null;
    }

    public final void backupHistory(byte[] bytes) throws IOException {
        ensureAuthenticated();
        // The byte array goes out as a multipart file part named file, alongside the same identity
        // fields as the other requests.
        MediaType mediaType = MediaType.parse("File/*");
        final Context context = this.context;
        RequestBody data = RequestBody.create(mediaType, bytes);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("platform", "ANDROID");
        builder.addFormDataPart("login_type", "GOOGLE");
        builder.addFormDataPart("device_id", DeviceUtils.getDeviceId(context));
        builder.addFormDataPart("login_id", accountName);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("device_id", DeviceUtils.getDeviceId(context));

        builder.addPart(MultipartBody.Part.createFormData("file", "file", data));
        MultipartBody body = builder.build();
        Response response = HttpConnectionUtils.getInstance(context).postMultipart(MASTER_LOCATION + "/backup-history", body);
        // A null response and any status other than 200 both raise ApiException; only the second
        // passes the status code on.
        if (response == null) {
            throw new ApiException(-9001);
        }
        int code = response.code();
        if (code != 200) {
            throw new ApiException(code, 429);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable propagates as it is.
        throw (T) thrown;
    }
}
