/*
 * Runs an authenticated user-info request off the main thread for ZaloQueryService. The caller
 * passes a prepared HttpClientRequest. doInBackground checks for an OAuth code and gets an access
 * token through the service's getAccessToken. It then adds the app id, token and version
 * parameters and returns the JSON reply, or a small JSON object carrying an error code.
 * onPreExecute shows and onPostExecute dismisses the service's shared progressDialog, and each
 * step is skipped when the service has not set a dialog before execute.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ZaloQueryService$UserTask extends AsyncTask<HttpClientRequest, Integer, Object> {
    /**
     * Owner whose progressDialog, dialogRef and token cache the task reads; it is held strongly
     * for the task's lifetime.
     */
    private ZaloQueryService service;

    ZaloQueryService$UserTask(ZaloQueryService service) {
        this.service = service;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(HttpClientRequest... params) {
        return requestUserInfo(params);
    }

    private JSONObject requestUserInfo(HttpClientRequest... params) {
        JSONObject loginResultCallback = null;
        // Only the first request is used; an empty varargs array throws
        // ArrayIndexOutOfBoundsException here.
        HttpClientRequest query = params[0];
        // A null or empty code means no login has completed, so no network call is made.
        if (ZaloOAuth.Instance.getOAuthCode() == null || ZaloOAuth.Instance.getOAuthCode().equals("")) {
            try {
                // Error replies are built as JSON text with a single error field, the same shape
                // the server uses for failures.
                loginResultCallback = new JSONObject("{\"error\":" + ZaloOAuthResultCode.INVALID_OAUTH_CODE + "}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Returns a cached or freshly fetched token object, or null when neither is available.
            JSONObject jobj = this.service.getAccessToken(null);
            loginResultCallback = jobj;
            if (jobj == null) {
                try {
                    loginResultCallback = new JSONObject("{\"error\":" + ZaloOAuthResultCode.ACCESS_TOKEN_UNAVAILABLE + "}");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else if (jobj.optInt("error", -1) >= 0) {
                // The app id is turned into a decimal string, accessTok carries the token, and
                // version is fixed at 3.
                query.addParam("appid", new StringBuilder(String.valueOf(ZaloOAuth.getAppId())).toString());
                query.addParam("accessTok", jobj.optString("access_token"));
                query.addParam("version", "3");
                loginResultCallback = query.getJSON();
            }
        }
        return loginResultCallback;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object loginResultCallback) {
        // The cast holds because doInBackground only returns a JSONObject or null.
        JSONObject result = (JSONObject) loginResultCallback;
        if (this.service.progressDialog != null) {
            // Any failure while dismissing is swallowed so the post step never throws.
            try {
                if (this.service.progressDialog.isShowing()) {
                    this.service.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
        try {
            if (result != null) {
                if (this.service.dialogRef.get() != null) {
                    this.service.dialogRef.get();
                }
            } else if (this.service.dialogRef.get() != null) {
                this.service.dialogRef.get();
                new JSONObject("{\"error\":" + ZaloOAuthResultCode.EMPTY_RESPONSE + "}");
            }
        } catch (Exception e3) {
        }
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts.
        if (this.service.progressDialog != null) {
            this.service.progressDialog.show();
        }
    }
}
