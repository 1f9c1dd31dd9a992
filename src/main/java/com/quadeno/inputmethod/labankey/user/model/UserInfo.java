package com.quadeno.inputmethod.labankey.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankeycloud.Config;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent a user info instance, kept as a single shared instance.
 */
public class UserInfo {
    /**
     * Created once by getInstance and then shared; the Context passed on later calls is ignored.
     */
    private static UserInfo instance;

    private String accountName; // similar to account id
    private String displayName; // similar to account name

    private String authToken;
    private double progress;
    /**
     * Holds the application context, so the shared instance does not keep the caller's Activity or
     * Service alive.
     */
    private Context appContext;

    public final String getAccountName() {
        return accountName;
    }

    /**
     * Returns null when no account is set. A request that needs the user's consent throws, with the
     * intent that asks for it. If the token request fails otherwise, the last stored token is
     * returned instead, which may be null. The scope comes from "preferrence_permission" and falls
     * back to the per-file Drive scope.
     */
    public final String fetchAuthToken() throws UserRecoverableAuthException {
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        try {
            // GoogleAuthUtil.getToken blocks while it may go to the network, so this method must
            // not be called from the main thread.
            authToken = GoogleAuthUtil.getToken(appContext, accountName,
                    PrefUtils.getString(appContext, "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file"));
        } catch (UserRecoverableAuthException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authToken;
    }

    public final void setAuthToken(String token) {
        authToken = token;
    }

    public final double getProgress() {
        return progress;
    }

    public final void setProgress(double progress) {
        this.progress = progress;
    }


    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    private UserInfo(Context context) {
        appContext = context.getApplicationContext();
        loadFromPreferences();
    }

    public final void loadFromPreferences() {
        // Re-reads the account, so a sign-in or sign-out written to Config shows up after this
        // call.
        accountName = Config.getString(appContext, BackupActivity.KEY_ACCOUNT_NAME, "");
        if (!TextUtils.isEmpty(accountName)) {
            String permission =
                    PrefUtils.getString(appContext, "preferrence_permission", "");
            // A signed-in account with no saved scope is given the full Drive scope. A scope that
            // is already saved is kept.
            if (TextUtils.isEmpty(permission))
                PrefUtils.putStringSync(appContext, "preferrence_permission",
                        "oauth2:https://www.googleapis.com/auth/drive");
        } else {
            // Without an account the scope is always reset to the per-file Drive scope.
            PrefUtils.putStringSync(appContext, "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
        }

        String cachedAccountInfo = PrefUtils.getString(appContext, "key_cache_google_account_info", null);
        if (!TextUtils.isEmpty(cachedAccountInfo)) {
            parseAccountInfo(cachedAccountInfo);
        }
    }

    static final String FIELD_PICTURE = "picture";
    static final String FIELD_NAME = "name";

    /**
     * displayName is set only when the JSON has a "picture" field. A missing "name" or bad JSON is
     * logged and leaves displayName unchanged.
     */
    private void parseAccountInfo(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has(FIELD_PICTURE)) {
                obj.getString(FIELD_PICTURE);
                displayName = obj.getString(FIELD_NAME);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo(context);
        }
        return instance;
    }

    /* Drops the shared instance so the next getInstance() reloads it */
    public static void resetInstance() {
        instance = null;
    }

    public final boolean hasAccount() {
        return !TextUtils.isEmpty(accountName);
    }

    // Names UserAPI uses: the account e-mail is the account name, the token the auth token.

    private double money;

    public final String getEmail() {
        return getAccountName();
    }

    public final String getToken() {
        return authToken;
    }

    public final void setUserName(String name) {
        setDisplayName(name);
    }

    /** The account's balance reported by the store server. */
    public final double getMoney() {
        return money;
    }

    public final void setMoney(double money) {
        this.money = money;
    }

    // Names the cloud and old store screens use.

    public final String getUserName() {
        return getDisplayName();
    }
}
