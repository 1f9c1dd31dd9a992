/* Stand-in, written for the build, for RequestActivationCodeAsyncTask of the Zalo SDK (com.ralravel.zalo:
 * sign-in, device tracking): the project holds only part of this library's sources and no registry here
 * serves it. */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Asks the sign-up server to send an activation code to a phone number. The sign-up server is not part of this project, so the answer is always "no
 * network" (code -1112); the callback hears it on the main thread.
 */
public class RequestActivationCodeAsyncTask extends AsyncTask<RequestActivationCodeAsyncTask.Request, Void, RequestActivationCodeAsyncTask.Response> {
    public static final int ERROR_NETWORK = -1112;

    private final Context context;
    private final Callback callback;

    public RequestActivationCodeAsyncTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Response doInBackground(Request... requests) {
        Response response = new Response();
        response.code = ERROR_NETWORK;
        response.message = "Không kết nối được máy chủ.";
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    /** The phone number asked about. */
    public static class Request {
        public String phone;
        public String contryCode;
        public boolean isForgotPwd;
    }

    /** The server's answer: code 0 on success, its message, token and raw text. */
    public static class Response {
        public int code;
        public String message;
        public String token;
        public String raw;
    }

    public interface Callback {
        void onCompleted(Response response);
    }
}
