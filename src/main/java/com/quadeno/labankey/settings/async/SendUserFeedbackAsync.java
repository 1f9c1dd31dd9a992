package com.quadeno.labankey.settings.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the feedback form of UserFeedbackActivity to the feedback server off the main thread and
 * reports the outcome on the main thread. A reply with "error" 0 is a success.
 */
public class SendUserFeedbackAsync extends AsyncTask<Void, Void, Boolean> {
    public static final String FEEDBACK_URL = "https://api.service.example/lbk/feedback/send";

    /** The fields of the form, plus the device description the screen adds. */
    public static class FeedbackInfo {
        public final String subject;
        public final String email;
        public final String message;
        public final String device;

        public FeedbackInfo(String subject, String email, String message, String device) {
            this.subject = subject;
            this.email = email;
            this.message = message;
            this.device = device;
        }
    }

    public interface UserFeedbackCallBack {
        void onSendFailure();

        void onSendSuccess();
    }

    private final FeedbackInfo info;
    private final UserFeedbackCallBack callback;
    private final Context context;

    public SendUserFeedbackAsync(FeedbackInfo info, UserFeedbackCallBack callback, Context context) {
        this.info = info;
        this.callback = callback;
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", info.subject);
        params.put("email", info.email);
        params.put("message", info.message);
        params.put("device", info.device + " (" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ")");
        params.put("device_id", DeviceUtils.getDeviceId(context));
        params.put("version", String.valueOf(24100151));
        try {
            String response = HttpConnectionUtils.getInstance(context).postForm(FEEDBACK_URL, params);
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            return new JSONObject(response).optInt("error", -1) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback == null) {
            return;
        }
        if (success != null && success) {
            callback.onSendSuccess();
        } else {
            callback.onSendFailure();
        }
    }
}
