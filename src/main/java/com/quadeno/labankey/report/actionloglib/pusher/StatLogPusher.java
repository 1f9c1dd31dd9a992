/*
 * Pushes every stored stat log from LogDb to endpointUrl as one JSON array, under a six-hour
 * interval and only with a network connection. Each entry repeats the app key, unique id and
 * device id. Logs older than the newest timestamp sent are deleted only after the post succeeds.
 */
package com.quadeno.labankey.report.actionloglib.pusher;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.labankey.report.actionloglib.ConditionalWorker.TimeConditionalWorker;
import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.report.actionloglib.stat.StatLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatLogPusher extends TimeConditionalWorker {
    public static String endpointUrl;
    /**
     * Returned by getPreferenceKey; kept apart from the daily report's key so the two pushers keep
     * separate schedules.
     */
    private static final String LAST_TIME_PUSH_STAT_LOG = "LAST_TIME_PUSH_STAT_LOG";

    public static void checkEndpointUrl() {
        if (TextUtils.isEmpty(endpointUrl)) {
            throw new IllegalStateException("Must set the endpoint url!");
        }
    }

    @Override
    public final boolean canRun(Context context) {
        return super.canRun(context) && NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    protected final long getIntervalMillis() {
        // 6 × 3,600,000 = 21,600,000 ms.
        return (long) (6 * 60 * 60 * 1000);
    }

    @Override
    protected final String getPreferenceKey() {
        return LAST_TIME_PUSH_STAT_LOG;
    }

    @Override
    public final boolean doWork(Context context) {
        final LogDb logDb = LogDb.getInstance(context);
        final List<StatLog> statLogs = logDb.getStatLogs();
        // Nothing to send; true reports the run as a success.
        if (statLogs.isEmpty()) {
            return true;
        }
        // Delete cutoff comes from the last element, so the order getStatLogs returns decides
        // which logs are cleared.
        final long mostRecentLogTime = statLogs.get(statLogs.size() - 1).timestamp;

        final String appKey = LoggerUtils.getAppKey();
        JSONArray jsonArray = new JSONArray();
        try {
            for (StatLog anInfoArray : statLogs) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("version_name", anInfoArray.appVersion);
                jsonObject.put("version_code", anInfoArray.schemaVersion);
                jsonObject.put("action", anInfoArray.eventName);
                jsonObject.put("time", anInfoArray.timestamp);
                jsonObject.put("action_result", anInfoArray.valid);
                jsonObject.put("uid", appKey);
                jsonObject.put("unique_id", Installation.getUniqueId(context));
                jsonObject.put("zid", LoggerUtils.getDeviceId());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // A JSON error stops before posting, leaving all logs in place.
            return false;
        }

        final List<NameValuePair> datas = new ArrayList<NameValuePair>(1);
        datas.add(new BasicNameValuePair("data", jsonArray.toString()));

        try {
            RESTUtility.post(endpointUrl, datas);
            // Deleting only after a successful post means a failed run sends the same logs again
            // next time.
            logDb.deleteStatLogsBefore(mostRecentLogTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
