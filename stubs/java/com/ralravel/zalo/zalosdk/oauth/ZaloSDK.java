/* Stand-in, written for the build, for ZaloSDK of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralravel.zalo.devicetrackingsdk.BaseAppInfo;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONObject;

/**
 * The sign-in SDK the app uses (ZaloSDK.Instance). Stand-in for the sign-in service, which is not
 * part of this project: no account is ever signed in. Login asks end with "not logged in", open
 * API calls answer {"error": -1111}; the ids come from the tracking SDK and the stored data.
 */
public final class ZaloSDK extends ZaloOAuth {
    public static final ZaloSDK Instance = new ZaloSDK();
    public static final String VERSION = "2.3.01.8";

    private OauthStorage storage;
    private OAuthCompleteListener pendingListener;

    private ZaloSDK() {
    }

    @Override
    protected void initialize(Application application) {
        storage = new OauthStorage(application);
    }

    public OauthStorage getStorage() {
        return storage;
    }

    public BaseAppInfo getBaseAppInfo() {
        return ZingAnalyticsManager.getInstance().getDeviceTracker();
    }

    @Override
    public void authenticate(Activity activity, LoginVia loginVia, OAuthCompleteListener listener) {
        pendingListener = listener;
        notifyLoginResult(ZaloOAuthResultCode.errorNotLoggedIn, 0L, "", "");
    }

    @Override
    public void authenticate(Activity activity, OAuthCompleteListener listener) {
        authenticate(activity, LoginVia.APP_OR_WEB, listener);
    }

    @Override
    public void requestPermissions(Activity activity, Enum<Permissions> permission, OAuthCompleteListener listener) {
        authenticate(activity, listener);
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void unauthenticate() {
        if (storage != null) {
            storage.clearLogin();
        }
    }

    @Override
    public boolean isAuthenticate(ValidateOAuthCodeCallback callback) {
        if (callback != null) {
            callback.onValidateComplete(false, ZaloOAuthResultCode.errorNotLoggedIn, 0L, "");
        }
        return false;
    }

    private static void notSignedIn(ZaloOpenAPICallback callback) {
        if (callback != null) {
            try {
                callback.onResult(new JSONObject("{\"error\":" + ZaloOAuthResultCode.errorNotLoggedIn + "}"));
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    @Override
    public void getProfile(Context context, ZaloOpenAPICallback callback, String[] fields) {
        notSignedIn(callback);
    }

    @Override
    public void getProfile(Context context, ZaloOpenAPICallback callback) {
        notSignedIn(callback);
    }

    @Override
    public void getFriendList(Context context, int offset, int limit, ZaloOpenAPICallback callback) {
        notSignedIn(callback);
    }

    @Override
    public void getFriendListInvitable(Context context, int offset, int limit, ZaloOpenAPICallback callback, String[] fields) {
        notSignedIn(callback);
    }

    @Override
    public void getFriendListUsedApp(Context context, int offset, int limit, ZaloOpenAPICallback callback, String[] fields) {
        notSignedIn(callback);
    }

    @Override
    public void inviteFriendUseApp(Context context, String[] friends, String message, ZaloOpenAPICallback callback) {
        notSignedIn(callback);
    }

    @Override
    public long getAppID() {
        return ZaloSDKApplication.appID;
    }

    @Override
    public String getSDKId() {
        try {
            return ZingAnalyticsManager.getInstance().getSDKId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String getPrivateKey() {
        try {
            return ZingAnalyticsManager.getInstance().getPrivateKey();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String getZaloDisplayname() {
        return storage == null ? "" : storage.getZaloDisplayName();
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getOAuthCode() {
        return storage == null ? "" : storage.getOAuthCode();
    }

    @Override
    public String getLastestLoginChannel() {
        return storage == null ? "" : storage.getLastestLoginChannel();
    }

    @Override
    public String getDeviceId(BaseAppInfo.GetInfoListener listener) {
        try {
            return ZingAnalyticsManager.getInstance().getDeviceId(listener);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The device id of the tracking SDK; null until it has started. */
    @Override
    public String getDeviceId() {
        try {
            return ZingAnalyticsManager.getInstance().getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public long getZaloId() {
        return storage == null ? 0L : storage.getZaloId();
    }

    @Override
    public void setLogLevel(int level) {
        Log.setLogLevel(level);
    }

    /** Ends the pending login with this result; a success is stored. */
    @Override
    public void notifyLoginResult(int errorCode, long zaloId, String oauthCode, String displayName) {
        if (errorCode == 0 && storage != null) {
            storage.setLogin(oauthCode, zaloId, displayName, "web");
        }
        OAuthCompleteListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onLoginResult(errorCode, errorCode == 0 ? "" : "not logged in");
            listener.onLoginComplete();
        }
    }
}
