/* Stand-in, written for the build, for OauthStorage of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the sign-in SDK keeps between runs, in the shared preferences "zalo_oauth": the OAuth code,
 * the Zalo id and display name of the signed-in user, the last login channel, and the access
 * token answer of the new API (JSON text, "" when none).
 */
public class OauthStorage {
    private final SharedPreferences prefs;

    public OauthStorage(Context context) {
        prefs = context.getSharedPreferences("zalo_oauth", Context.MODE_PRIVATE);
    }

    public String getOAuthCode() {
        return prefs.getString("oauth_code", "");
    }

    public long getZaloId() {
        return prefs.getLong("zalo_id", 0L);
    }

    public String getZaloDisplayName() {
        return prefs.getString("zalo_display_name", "");
    }

    public String getLastestLoginChannel() {
        return prefs.getString("login_channel", "");
    }

    public void setLogin(String oauthCode, long zaloId, String displayName, String channel) {
        prefs.edit().putString("oauth_code", oauthCode).putLong("zalo_id", zaloId)
                .putString("zalo_display_name", displayName).putString("login_channel", channel).apply();
    }

    public void clearLogin() {
        prefs.edit().remove("oauth_code").remove("zalo_id").remove("zalo_display_name")
                .remove("access_token_new_api").apply();
    }

    public String getAccessTokenNewAPI() {
        return prefs.getString("access_token_new_api", "");
    }

    public void setAccessTokenNewAPI(String json) {
        prefs.edit().putString("access_token_new_api", json).apply();
    }
}
