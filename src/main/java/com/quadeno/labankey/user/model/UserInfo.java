package com.quadeno.labankey.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.labankey.labankeycloud.CloudConfig;

/**
 * The signed-in user, kept as one shared instance. The account (an email) is the one
 * DriveAuthActivity stores under "account_authen" after a successful Google sign-in; the token,
 * name and money come from the user server (UserAPI) and are kept in the same "cloud_preferences"
 * file, so clearing the cloud data at sign-out clears them too.
 */
public class UserInfo {
    private static final String KEY_TOKEN = "user_info_token";
    private static final String KEY_NAME = "user_info_name";
    private static final String KEY_MONEY = "user_info_money";

    private static UserInfo instance;

    private final Context appContext;
    private String email;
    private String token;
    private String userName;
    private double money;

    private UserInfo(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        reload();
    }

    /**
     * The first call needs a context; later calls return the shared instance and may pass null.
     */
    public static synchronized UserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo(context);
        }
        return instance;
    }

    /** Drops the shared instance, so the next getInstance reads the stored state again. */
    public static synchronized void clearInstance() {
        instance = null;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
    }

    /** Reads the account and the cached server fields again. */
    public final void reload() {
        email = CloudConfig.getStringValue(appContext, "account_authen", "");
        SharedPreferences prefs = prefs();
        token = prefs.getString(KEY_TOKEN, "");
        userName = prefs.getString(KEY_NAME, "");
        money = Double.longBitsToDouble(prefs.getLong(KEY_MONEY, Double.doubleToLongBits(0)));
    }

    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(email);
    }

    public final boolean isSignedIn() {
        return isLoggedIn();
    }

    public final String getEmail() {
        return email;
    }

    /** Themes name their author by the account email, so the email is the user id. */
    public final String getUserId() {
        return email;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
        prefs().edit().putString(KEY_NAME, userName).apply();
    }

    public final String getName() {
        return userName;
    }

    /** The name the server knows, or the email while there is none. */
    public final String getDisplayName() {
        return TextUtils.isEmpty(userName) ? email : userName;
    }

    public final double getMoney() {
        return money;
    }

    public final void setMoney(double money) {
        this.money = money;
        prefs().edit().putLong(KEY_MONEY, Double.doubleToLongBits(money)).apply();
    }

    /** The user's balance in whole points, compared against theme prices. */
    public final int getPoints() {
        return (int) money;
    }
}
