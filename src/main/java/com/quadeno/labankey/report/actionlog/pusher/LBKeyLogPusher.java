package com.quadeno.labankey.report.actionlog.pusher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.labankey.report.actionlog.LogDb;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends everything LogDb holds to endpointUrl as one form field "data" (a JSON object) and
 * deletes what was sent once the server accepted it.
 */
public class LBKeyLogPusher {
    static final String DEFAULT_ENDPOINT = "https://keyboard.example/log/key";

    /** Set by LabanKeyApp at start-up. */
    public static String endpointUrl;

    /** Sets the default endpoint when none is set yet (a logger ran before the app's start-up). */
    public static void ensureEndpointSet() {
        if (TextUtils.isEmpty(endpointUrl)) {
            endpointUrl = DEFAULT_ENDPOINT;
        }
    }

    /** Throws when no endpoint is set: logs written now could never be sent. */
    public static void checkEndpoint() {
        if (TextUtils.isEmpty(endpointUrl)) {
            throw new IllegalStateException("Must set the endpoint url!");
        }
    }

    /**
     * Returns true when the logs were sent (and deleted). Blocks on the network: call it off the
     * main thread.
     */
    public final boolean pushLogs(Context context) {
        if (context == null || TextUtils.isEmpty(endpointUrl) || !NetworkUtils.isNetworkConnected(context)) {
            return false;
        }
        LogDb logDb = LogDb.getInstance(context);
        long until = System.currentTimeMillis();
        try {
            JSONObject data = new JSONObject();
            data.put("unique_id", Installation.getUniqueId(context));
            data.put("zid", LoggerUtils.getZid());
            data.put("version_code", 24100151);
            data.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
            data.put("counter", logDb.readRows("ctTbl", until));
            data.put("zvt_counter", logDb.readRows("zvtCtTbl", until));
            data.put("app", logDb.readRows("appCtTbl", until));
            data.put("setting", logDb.readRows("setTbl", until));
            data.put("key_correction", logDb.readRows("kcTbl", until));
            data.put("asr", logDb.readRows("asrTbl", until));
            if (!post(endpointUrl, "data=" + URLEncoder.encode(data.toString(), "UTF-8"))) {
                return false;
            }
            for (String table : new String[]{"ctTbl", "zvtCtTbl", "appCtTbl", "setTbl", "kcTbl", "asrTbl"}) {
                logDb.deleteRows(table, until);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) while (in.read() != -1) ;
            }
            return code == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
