/*
 * Talks to a remote history-storage service for one Google account. Restore, backup and delete
 * each call authenticate() first, then send platform, login type, device id, account name and
 * OAuth token with the request. authenticate() keeps a token for ten minutes, reads the account
 * name from CloudConfig when it is empty, and gets a new token through GoogleAuthUtil. Checked
 * exceptions are rethrown undeclared through sneakyThrow, so callers can receive IOException or
 * GoogleAuthException without a throws clause. revokeToken clears the token on a background
 * thread, and once that thread finishes the next request fetches a new one.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.labankey.themestore.ApiException;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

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

    final Context context;
    private String accountName;
    String authToken;
    /**
     * Starts at -1, so the age check in authenticate() treats the token as expired until a token
     * fetch succeeds.
     */
    private long lastAuthTime = -1;
    private boolean authenticated;

    LabanBackupAPI(Context context, String accountName) {
        this.context = context;
        authenticated = false;
        // A null or empty name is stored as "", which makes authenticate() fall back to the
        // account saved in CloudConfig.
        if (TextUtils.isEmpty(accountName)) {
            this.accountName = "";
        } else {
            this.accountName = URLDecoder.decode(accountName);
        }
    }

    public final HttpResponse restoreHistory() {
        authenticate();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("platform", "ANDROID"));
        params.add(new BasicNameValuePair("login_type", "GOOGLE"));
        params.add(new BasicNameValuePair("device_id", LabanKeyUtils.getDeviceId(context)));
        params.add(new BasicNameValuePair("login_id", accountName));
        params.add(new BasicNameValuePair("token", authToken));
        // The token goes both in the form fields and in the request signer.
        HttpResponse httpResponse = RESTUtility.execute("https://api.keyboard.example/storage-android/restore-history", params,
                new RESTUtility.RequestSignaturer.SimpleAuthenedSignaturer(authToken), 10000);
        // A response without an entity is reported as null, so callers must check for null as well
        // as for the status.
        if (httpResponse.getEntity() != null) {
            return httpResponse;
        }
        return null;
    }

    public final void backupHistory(byte[] data) throws IOException {
        authenticate();
        MediaType fileType = MediaType.parse("File/*");
        final RequestBody backupFileBody = RequestBody.create(fileType,
                data);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("platform", "ANDROID");
        builder.addFormDataPart("login_type", "GOOGLE");
        builder.addFormDataPart("device_id", LabanKeyUtils.getDeviceId(context));
        builder.addFormDataPart("login_id", accountName);
        builder.addFormDataPart("token", authToken);
        builder.addFormDataPart("device_id", LabanKeyUtils.getDeviceId(context));
        builder.addFormDataPart("file", "file", backupFileBody);

        final MultipartBody requestBody = builder.build();
        Response response = HttpConnectionUtils.
                getInstance(context).
                post("https://api.keyboard.example/storage-android/backup-history", requestBody);
        // A missing response becomes ApiException(-9001); the response is closed before the status
        // check, so it is released whether or not an exception follows.
        if (response == null) {
            throw new ApiException(-9001);
        }
        int responseCode = response.code();
        response.close();
        if (responseCode != 200) {
            throw new ApiException(responseCode, 429);
        }
    }

    public final void deleteHistory() {
        // authenticate() runs outside the try, so its auth errors reach the caller, while request
        // failures below are printed and then rethrown.
        authenticate();

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("platform", "ANDROID");
            param.put("login_type", "GOOGLE");
            param.put("device_id", LabanKeyUtils.getDeviceId(context));
            param.put("login_id", accountName);
            param.put("token", authToken);

            String response = HttpConnectionUtils.getInstance(context).postForm("https://api.keyboard.example/storage-android/delete-history", param);
            if (response == null) {
                throw new IOException("Delete history failed");
            }
            // The server's reply text is only logged; any non-null reply counts as success.
            Log.e("BackupDebug", response);

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrows the IOException or runtime failure as is, without wrapping, even though the
            // method declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    private void authenticate() {
        try {
            // 600000 ms is ten minutes: a token obtained at time t is reused up to t+600000 and
            // fetched again after that.
            if (System.currentTimeMillis() - lastAuthTime > 600000L) {
                authenticated = false;
            }
            if (TextUtils.isEmpty(accountName)) {
                accountName = CloudConfig.getString(context, CloudConfig.accountAuthenKey, null);
            }
            // With no account name from either source, this returns without fetching, and the
            // request is sent with whatever authToken already holds (null before the first fetch).
            if (authenticated || TextUtils.isEmpty(accountName)) {
                return;
            }
            // The OAuth scope comes from preferences and defaults to the Drive file scope.
            String permission = PrefUtils.getString(context, "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
            try {
                authToken = GoogleAuthUtil.getToken(context, accountName, permission, null);
                authenticated = true;
                lastAuthTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                authenticated = false;
                // For a failure the user can fix, stored login data is cleared and an
                // English/Vietnamese "session expired" notice is queued with no end time; an
                // IOException still follows.
                if (e instanceof UserRecoverableAuthException) {
                    DriveAuthActivity.resetUserData(context);
                    Notice notice = new Notice(System.currentTimeMillis() / 1000,
                            5, "Warning", "Thông báo", "Your session has expired. Please login again.", "Phiên đăng nhập với Google đã hết hiệu lực. Vui lòng đăng nhập lại.", System.currentTimeMillis());
                    notice.setClicked(false);
                    notice.setShow(0);
                    notice.setEndTime(Long.MAX_VALUE);
                    notice.setActionId(39);
                    NoticeDb.getInstance(context).insertNotice(notice);
                } else if (e instanceof GoogleAuthException) {
                    throw new GoogleAuthException();
                }
                throw new IOException("Authentication failed: " + e.getMessage());
            }
        } catch (Throwable t) {
            // Rethrows every failure, checked or not, from a method with no throws clause.
            throw sneakyThrow(t);
        }
    }

    public final void revokeToken() {
        if (!TextUtils.isEmpty(authToken)) {
            // clearToken runs off the calling thread, and authToken and authenticated are reset
            // only after it succeeds, so a call made in the meantime may still use the old token.
            new Thread() {
                @Override
                public void run() {
                    try {
                        GoogleAuthUtil.clearToken(context, authToken);
                        authToken = null;
                        authenticated = false;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
