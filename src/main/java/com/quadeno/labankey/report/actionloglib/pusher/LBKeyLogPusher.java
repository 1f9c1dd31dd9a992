/*
 * Builds and posts a once-a-day usage report and then clears the local logs it drew from. The
 * report holds device details plus per-day setting, counter and app-counter entries read from
 * LogDb. It runs as a TimeConditionalWorker that also needs a network connection, with a 24-hour
 * interval and the pref_keyboard_info_time key. doWork starts at today and walks back one calendar
 * day at a time, for up to five days, stopping at the day that holds the last push time. It hands
 * each day's logs to the append helpers, which turn them into JSON through the small toJson
 * converters.
 */
package com.quadeno.labankey.report.actionloglib.pusher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.report.actionloglib.ConditionalWorker.TimeConditionalWorker;
import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.report.actionloglib.app.AppCounterLog;
import com.quadeno.labankey.report.actionloglib.counter.CounterLog;
import com.quadeno.labankey.report.actionloglib.counter.CounterName;
import com.quadeno.labankey.report.actionloglib.setting.SettingLog;
import com.quadeno.labankey.report.actionloglib.stat.StatLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBKeyLogPusher extends TimeConditionalWorker {
    /**
     * Shared by every instance and used by doWork as the post target; nothing in this class
     * assigns it.
     */
    public static String endpointUrl;
    public static final String DEVICE_INFO_TIME = "pref_keyboard_info_time";
    /**
     * Caps how many calendar days, today included, one run reports, however long ago the last push
     * was.
     */
    private static final int NUMBER_DAYS_SEND = 5;

    /**
     * Throws IllegalStateException when endpointUrl is null or empty; doWork itself does not call
     * it.
     */
    public static void checkEndpointUrl() {
        if (TextUtils.isEmpty(endpointUrl)) {
            throw new IllegalStateException("Must set the endpoint url!");
        }
    }

    /**
     * With the key gone, doWork finds no last push time and takes the first-push path again.
     */
    public static void resetKeyboardInfoTime(Context context) {
        PrefUtils.removePreference(context, DEVICE_INFO_TIME);
    }

    /**
     * Value is concatenated with an empty string so it is always sent as a string, a null
     * reference becoming "null".
     */
    private static JSONObject settingLogToJson(SettingLog settingLog) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("code", settingLog.key);
        json.put("value", settingLog.value + "");
        return json;
    }

    /**
     * Stats reuse the code/value shape, with the boolean valid sent as "1" or "0".
     */
    private static JSONObject statLogToJson(StatLog statLog) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("code", statLog.eventName);
        json.put("value", statLog.valid ? "1" : "0");
        return json;
    }

    /**
     * Count goes out as a string, e.g. 12 becomes "12".
     */
    private static JSONObject counterLogToJson(CounterLog counterLog) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("code", counterLog.actionName);
        json.put("value", counterLog.count + "");
        return json;
    }

    @Override
    public final boolean canRun(Context context) {
        // Adds a network check on top of the base worker's conditions, so an offline device skips
        // the run rather than failing the post.
        return super.canRun(context) && NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    protected final long getIntervalMillis() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        return 24 * 60 * 60 * 1000;
    }

    @Override
    protected final String getPreferenceKey() {
        // doWork reads this same key from the default preferences as the last push time.
        return DEVICE_INFO_TIME;
    }

    @Override
    public final boolean doWork(Context context) {
        final LogDb logDb = LogDb.getInstance(context);
        // Captured once: it fixes today's window and is also the delete cutoff, so logs written
        // after this moment survive the clean-up.
        final long currentTime = System.currentTimeMillis();

        // start day
        final Calendar startCalendar = Calendar.getInstance();
        // end day
        final Calendar endCalendar = Calendar.getInstance();
        //set current day
        startCalendar.setTimeInMillis(currentTime);
        // Today's window runs from 00:00:01 to 23:59:59 in the default time zone; both calendars
        // move back one day per loop step.
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 1);
        endCalendar.setTimeInMillis(currentTime);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);


        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, meaning no push has been recorded.
        long lastTimePush = sharedPreferences.getLong(DEVICE_INFO_TIME, 0);
        // collect all setting if first time to push log
        boolean firstTimeCollectSetting = false;
        if (lastTimePush == 0) {
            // With no recorded push, start from the older of the oldest setting and counter logs;
            // if that minimum is also 0 it counts as the first report, which adds a snapshot of
            // all preferences and limits the range to today.
            lastTimePush = Math.min(logDb.getEarliestSettingTime(), logDb.getEarliestCounterTime());
            if (lastTimePush == 0) {
                firstTimeCollectSetting = true;
                lastTimePush = startCalendar.getTimeInMillis();
            }
        }


        JSONObject deviceInfoJson = new JSONObject();
        final String appKey = LoggerUtils.getAppKey();
        final String deviceName = LabanKeyUtils.getDeviceName();
        final String installerPackage = LoggerUtils.getInstallerPackage(context);
        // Any exception while filling the payload, including from the helpers, returns false
        // before anything is posted or deleted.
        try {
            deviceInfoJson.put("deviceId", appKey);
            deviceInfoJson.put("unique_id", Installation.getUniqueId(context));
            deviceInfoJson.put("version_code", 376);
            deviceInfoJson.put("device_name", deviceName);
            deviceInfoJson.put("installer_name", installerPackage);
            deviceInfoJson.put("zid", LoggerUtils.getDeviceId());
            deviceInfoJson.put("zid_version", "1.2.1119ZA");
            deviceInfoJson.put("ram_info", DeviceUtils.getTotalMemory(context));
            deviceInfoJson.put("internal_storage_info", DeviceUtils.getTotalStorage());
            deviceInfoJson.put("board_id", DeviceUtils.getBoard());
            deviceInfoJson.put("hardware_id", DeviceUtils.getHardware());
            deviceInfoJson.put("manufacturer", Build.MANUFACTURER);

            JSONArray jsonArraySetting = new JSONArray();
            JSONArray jsonArraySummary = new JSONArray();
            JSONArray jsonArrayApps = new JSONArray();

            for (int i = 0; i < NUMBER_DAYS_SEND; ++i) {
                // A day is included while its start is not before lastTimePush or lastTimePush
                // lies less than 24 hours after that start. Example: last push yesterday at 15:00;
                // today passes the first test, yesterday the second (about 15 h), the day before
                // fails (about 39 h), so two days go out.
                if ((startCalendar.getTimeInMillis() >= lastTimePush) || (lastTimePush - startCalendar.getTimeInMillis() < (24 * 60 * 60 * 1000))) {
                    long startTime = startCalendar.getTimeInMillis();
                    long endTime = endCalendar.getTimeInMillis();
                    final List<SettingLog> settingLogs = logDb.getSettingLogs(startTime, endTime);
                    // The preference snapshot joins only the first day handled, today, and the
                    // flag is cleared so older days don't repeat it.
                    if (firstTimeCollectSetting) {
                        final List<SettingLog> settingLogs_ = collectSettingLogs(context, sharedPreferences);
                        if (!settingLogs_.isEmpty()) {
                            settingLogs.addAll(settingLogs_);
                        }
                        firstTimeCollectSetting = false;
                    }
                    final List<CounterLog> counterLogs = logDb.getCounterLogs(startTime, endTime);
                    final List<AppCounterLog> appCounterLogs = logDb.getAppCounterLogs(startTime, endTime);
                    appendSettings(context, sharedPreferences, startCalendar, jsonArraySetting, settingLogs);
                    appendCounters(startCalendar, jsonArraySummary, counterLogs);
                    appendAppCounters(startCalendar, jsonArrayApps, appCounterLogs);

                    startCalendar.add(Calendar.DATE, -1);
                    endCalendar.add(Calendar.DATE, -1);
                } else {
                    // Days are visited in order going back, so once one is out of range every
                    // older one is too.
                    break;
                }

            }
            // The loop adds entries newest first; only the settings array is flipped, while
            // summary and app stay newest first.
            deviceInfoJson.put("setting", reverseArray(jsonArraySetting));//send setting from old to new
            deviceInfoJson.put("summary", jsonArraySummary);
            deviceInfoJson.put("app", jsonArrayApps);
        } catch (Exception e) {
            return false;
        }

        final List<NameValuePair> datas = new ArrayList<NameValuePair>(1);
        datas.add(new BasicNameValuePair("data", deviceInfoJson.toString()));
        try {
            // Logs are deleted only after the post returns without throwing; on failure they stay
            // for the next run. The cut at currentTime also removes logs older than the days sent.
            RESTUtility.post(endpointUrl, datas);
            logDb.deleteStatLogsBefore(currentTime);
            logDb.deleteSettingLogsBefore(currentTime);
            logDb.deleteCounterLogsBefore(currentTime);
            logDb.deleteAppCounterLogsBefore(currentTime);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Passes every stored preference, as a string, to ReportLogUtils.createSettingLog and keeps
     * the non-null results, then adds enabled_subtypes as one comma-joined entry if that set
     * exists; join order follows the set's iteration order.
     */
    private static List<SettingLog> collectSettingLogs(Context context, SharedPreferences sharedPreferences) {
        final List<SettingLog> res = new ArrayList<SettingLog>();
        final Map<String, ?> allSharedPreferenceValues = sharedPreferences.getAll();
        for (final Map.Entry<String, ?> entry : allSharedPreferenceValues.entrySet()) {
            final SettingLog settingLog = ReportLogUtils.createSettingLog(context, entry.getKey(), entry.getValue().toString());
            if (settingLog != null) {
                res.add(settingLog);
            }
        }

        final Set<String> enabledSubytpesSet = sharedPreferences.getStringSet("enabled_subtypes", null);
        if (enabledSubytpesSet != null) {
            final String enabledSubytpes = TextUtils.join(",", enabledSubytpesSet);
            res.add(new SettingLog("enabled_subtypes", enabledSubytpes));
        }
        return res;
    }

    /**
     * Adds one object to the given array for the day: its start time as date and one item per app
     * counter; an empty list still adds the day with an empty array.
     */
    private static void appendAppCounters(Calendar startCalendar, JSONArray jsonArraySummary, List<AppCounterLog> appCounterLogs) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("date", startCalendar.getTimeInMillis());
        final JSONArray jsonArrayAppsDB = new JSONArray();
        if (!appCounterLogs.isEmpty()) {
            final int numAppCounterLogs = appCounterLogs.size();
            for (int i = 0; i < numAppCounterLogs; ++i) {
                AppCounterLog appCounterLog = appCounterLogs.get(i);
                final JSONObject item = new JSONObject();
                item.put("code", appCounterLog.actionName);
                item.put("value", appCounterLog.count);

                // add range time from 0h to 24h
                final StringBuilder range = new StringBuilder();
                // range is five counts joined by commas in the order late night, morning,
                // afternoon, evening, night, e.g. "0,3,5,2,1".
                range.append(appCounterLog.lateNightCount).append(",");
                range.append(appCounterLog.morningCount).append(",");
                range.append(appCounterLog.afternoonCount).append(",");
                range.append(appCounterLog.eveningCount).append(",");
                range.append(appCounterLog.nightCount);
                item.put("range", range.toString());

                jsonArrayAppsDB.put(item);
            }
        }
        jsonObject.put("array", jsonArrayAppsDB);
        jsonArraySummary.put(jsonObject);
    }

    private static void appendCounters(Calendar startCalendar, JSONArray jsonArraySummary, List<CounterLog> counterLogs) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("date", startCalendar.getTimeInMillis());
        final JSONArray jsonArrayCounterDB = new JSONArray();
        if (!counterLogs.isEmpty()) {
            final int numCounterLogs = counterLogs.size();
            // If fewer counters were logged than CounterName lists, the absent names go in first
            // as zero counts, ahead of the logged ones.
            if (numCounterLogs < CounterName.counterNames.length) {
                appendMissingCounters(counterLogs, jsonArrayCounterDB, numCounterLogs);
            }

            for (int i = 0; i < numCounterLogs; ++i) {
                final CounterLog counterLog = counterLogs.get(i);
                jsonArrayCounterDB.put(counterLogToJson(counterLog));
            }
            // Days with counter data end with stats "0" and "1" marked valid.
            jsonArrayCounterDB.put(statLogToJson(createStatLog("0", true)));
            jsonArrayCounterDB.put(statLogToJson(createStatLog("1", true)));
        } else {
            // A day with no counters gets seven fixed zero counters and both stats marked "0".
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("ks")));
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("wt")));
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("sgt")));
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("emkst")));
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("optb")));
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("sgtupd")));
            jsonArrayCounterDB.put(counterLogToJson(createCounterLog("sgtuh")));
            jsonArrayCounterDB.put(statLogToJson(createStatLog("0", false)));
            jsonArrayCounterDB.put(statLogToJson(createStatLog("1", false)));
        }
        jsonObject.put("array", jsonArrayCounterDB);
        jsonArraySummary.put(jsonObject);
    }

    private static void appendMissingCounters(List<CounterLog> counterLogs, JSONArray jsonArrayCounterDB, int numCounterLogs) throws JSONException {
        // Works on a copy because matched names are blanked, which would otherwise hide them in
        // the static array for later days and runs. Example: names ks, wt, sgt with only wt logged
        // leaves ks and sgt, each sent with count 0.
        String[] counterNames = Arrays.copyOf(CounterName.counterNames, CounterName.counterNames.length);
        for (int j = 0; j < numCounterLogs; j++) {
            CounterLog counterLog = counterLogs.get(j);
            for (int i = 0; i < counterNames.length; i++) {
                if (counterLog.actionName.equals(counterNames[i])) {
                    // The blank marks the name as present; break so each log clears at most one
                    // slot.
                    counterNames[i] = "";
                    break;
                }
            }
        }

        for (String counterName : counterNames) {
            if (!TextUtils.isEmpty(counterName)) {
                jsonArrayCounterDB.put(counterLogToJson(createCounterLog(counterName)));
            }
        }
    }

    /**
     * Adds the day's setting logs and then the current language preference, defaulting to "vi", so
     * every day reports the language as it is now rather than as it was that day.
     */
    private static void appendSettings(Context context, SharedPreferences preferences, Calendar startCalendar, JSONArray jsonArraySetting, List<SettingLog> settingLogs) throws JSONException {
        final JSONObject settingObject = new JSONObject();
        final JSONArray jsonArrayDB = new JSONArray();
        settingObject.put("date", startCalendar.getTimeInMillis());
        for (int j = 0; j < settingLogs.size(); j++) {
            jsonArrayDB.put(settingLogToJson(settingLogs.get(j)));
        }
        final List<SettingLog> iniSettingLogs = new ArrayList<SettingLog>();
        if (context != null && preferences != null) {
            iniSettingLogs.add(new SettingLog("pref_user_settings_language",
                    preferences.getString("pref_user_settings_language", "vi")));
        }
        if (!iniSettingLogs.isEmpty()) {
            for (int i = 0; i < iniSettingLogs.size(); ++i) {
                jsonArrayDB.put(settingLogToJson(iniSettingLogs.get(i)));
            }
        }
        settingObject.put("array", jsonArrayDB);
        jsonArraySetting.put(settingObject);
    }

    private static StatLog createStatLog(String name, boolean value) {
        final StatLog statLog = new StatLog(name);
        statLog.valid = value;
        return statLog;
    }

    private static CounterLog createCounterLog(String name) {
        // Zero-count entry for a name that had no data that day.
        return new CounterLog(name, 0);
    }

    /**
     * Copies elements last to first into a new array, e.g. [today, yesterday] becomes [yesterday,
     * today]; the input array is not changed.
     */
    private static JSONArray reverseArray(JSONArray jsonArry) throws JSONException {
        JSONArray reverseArray = new JSONArray();
        for (int i = jsonArry.length() - 1; i >= 0; i--) {
            reverseArray.put(jsonArry.get(i));
        }
        return reverseArray;
    }

    @Override
    public final void markDone(Context context) {
        // Delegates to the base worker unchanged.
        super.markDone(context);
    }
}
