/*
 * Supplies an OAuth access token for user queries and caches it in the app's default shared
 * preferences under PREF_ACESS_TOKEN. getAccessToken first reads the cached JSON and drops it once
 * its stored expires_in time has passed. Otherwise it exchanges the current OAuth code for a new
 * token over HTTP GET and stores the result. ZaloQueryService$UserTask calls getAccessToken and
 * shares the progressDialog and dialogRef fields with it.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaloQueryService {
	private ZaloQueryService$LocalPreferences localPreferences = null;

	/**
	 * Shown by UserTask before a query and dismissed after it; may stay null.
	 */
	ProgressDialog progressDialog;

	/**
	 * Raw weak reference, so the service does not keep the referent alive; UserTask only checks
	 * whether it is still set.
	 */
	WeakReference dialogRef;

	static {
		new ZaloQueryService();
	}

	/**
	 * Returns the token JSON with error 0 and an absolute expires_in, the server's own JSON when
	 * its error is missing or negative, or null when the request, the data object or the parse is
	 * absent.
	 */
	final JSONObject getAccessToken(final Context context) {

		JSONObject jobj = null;
		try {
			// Read the cached token from the default preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			String jTok = settings.getString("PREF_ACESS_TOKEN", "");
			// An empty or unparsable stored string throws here and falls through to the network
			// fetch with jobj still null.
			jobj = new JSONObject(jTok);
			// expires_in holds the absolute millisecond timestamp written below, not a duration.
			if (jobj.getLong("expires_in") < System.currentTimeMillis()) {
				jobj = null;
			}
		} catch (Exception e) {
		}
		if (jobj == null) {
			try {
				HttpClientRequest myRequest = new HttpClientRequest(
						HttpClientRequest.Type.GET,
						"https://oauth.zaloapp.com/mobile/v2/access_token");

				myRequest.addParam("code", ZaloOAuth.Instance.getOAuthCode());
				myRequest.addParam("pkg_name", Utilities.getPackageName(context));
				myRequest.addParam("sign_key", Utilities.getSignKey(context));
				myRequest.addParam("app_id", new StringBuilder(String.valueOf(ZaloOAuth.getAppId())).toString());
				myRequest.addParam("version", "1.5.8.2");

				jobj = myRequest.getJSON();

				if ((jobj != null) && (jobj.optInt("error", -1) >= 0)) {
					jobj = jobj.optJSONObject("data");
					if (jobj != null) {
						jobj.put("error", 0);
						// Tokens count as valid for 30 minutes: 30*60*1000 = 1,800,000 ms added to
						// the current time.
						jobj.put("expires_in",
								System.currentTimeMillis() + 30 * 60 * 1000);
						String jTok = jobj.toString();
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

						SharedPreferences.Editor prefsPrivateEditor = settings
								.edit();
						prefsPrivateEditor.putString("PREF_ACESS_TOKEN", jTok);
						// commit writes synchronously; this method is reached from UserTask's
						// background thread.
						prefsPrivateEditor.commit();
					}

				}
			} catch (JSONException e) {
			}

		}
		return jobj;

	}
}
