package com.quadeno.labankey.report.adlog;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;

import tasks.DialogConfirmListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The package names are static, so the values last set apply to every later logImpression and
 * logClick until cleared.
 */
public class AdLogUtils {
    private static String clickPackageName;
    private static String impressionPackageName;

    /**
     * Empty names fail the isEmpty checks below, so no keyword or package log is written until a
     * new name is set.
     */
    public static void clearPackageNames() {
        impressionPackageName = "";
        clickPackageName = "";
    }

    /**
     * Nothing starts when there are no active ads. Otherwise the work runs on a minimum-priority
     * background thread.
     */
    public static void startAdLogTask(Context context, long currentTimeMillis) {
        ArrayList<Advertisement> activeAds = AdsDb.getInstance(context).getActiveAds();
        if(activeAds.isEmpty()) {
            return;
        }

        Thread thread = new Thread(new DialogConfirmListener(context, activeAds, currentTimeMillis));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /** The day of a time as the ads database stores it: getStartOfDay. */
    public static long toDate(long time) {
        return getStartOfDay(time);
    }

    // Returns 00:00:01.000 of the day containing the given time
    public static long getStartOfDay(long currentTimeMillis) {
        // Uses the device's default time zone, so the day boundary follows it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void logImpression(Context context, Advertisement advertisement) {
        if(context == null) {
            return;
        }
        try {
            long now = System.currentTimeMillis();

            // Keyword ads take precedence over package ads. A package log also requires the ad to
            // target clickPackageName.
            if (advertisement.hasKeywords() && !TextUtils.isEmpty(impressionPackageName)) {
                AdsDb.getInstance(context).recordKeywordLog(new AdKeyPackageLog(advertisement.getId(), impressionPackageName, now));
            } else if (advertisement.hasTargetAppPackages() && !TextUtils.isEmpty(clickPackageName) && advertisement.hasTargetAppPackage(clickPackageName)) {
                AdsDb.getInstance(context).recordPackageLog(new AdKeyPackageLog(advertisement.getId(), clickPackageName, now));
            }
        } catch (Exception e) {}
    }

    public static void logClick(Context context, Advertisement advertisement) {
        if(context == null) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            // Same branch rules as logImpression, but click counters are incremented instead.
            if (advertisement.hasKeywords() && !TextUtils.isEmpty(impressionPackageName)) {

                AdsDb.getInstance(context).incrementKeywordClick(new AdKeyPackageLog(advertisement.getId(), impressionPackageName, now));
            } else if (advertisement.hasTargetAppPackages() && !TextUtils.isEmpty(clickPackageName) && advertisement.hasTargetAppPackage(clickPackageName)) {

                AdsDb.getInstance(context).incrementPackageClick(new AdKeyPackageLog(advertisement.getId(), clickPackageName, now));
            }
        } catch (Exception e) {}
    }

    /** A tap on an ad: remembered as the last ad display time. */
    public static void updateLastTime(Context context, long adId, long time) {
        AdUtils.setLastDisplayTime(context, time);
    }

    /** Adds the dismisses and clicks to today's log row of the ad. */
    public static void updateAdLog(Context context, long adId, int dismissCount, int clickCount) {
        long today = getStartOfDay(System.currentTimeMillis());
        AdsDb db = AdsDb.getInstance(context);
        for (int i = 0; i < dismissCount; i++) {
            db.incrementDismissCount(adId, today);
        }
        for (int i = 0; i < clickCount; i++) {
            db.incrementClickLogCount(adId, today);
        }
    }

    /** One more click in the ad's frequency record. */
    public static void updateAdFrequency(Context context, long adId) {
        try {
            AdsDb.getInstance(context).recordFrequency(0, 1, adId);
        } catch (Exception ignore) {
        }
    }

    /** The keyword a keyword ad matched: its impressions and clicks are logged under it. */
    public static void logKeywordMatched(String keyword) {
        setImpressionPackageName(keyword);
    }

    public static void setImpressionPackageName(String packageName) {
        impressionPackageName = packageName;
    }

    public static void setClickPackageName(String packageName) {
        clickPackageName = packageName;
    }

    /** Stores the day of the config fetch (AdUtils.getLastUpdateTime reads it). */
    public static void saveLastUpdateTime(Context context, long time) {
        AdUtils.saveConfigFetchDay(context);
    }

    /** Start of the day of the time: the mark of the last daily ad log run. */
    public static long getLogTimestamp(long time) {
        return getStartOfDay(time);
    }

    /** A new input field: names from the previous app are not logged against it. */
    public static void onInputStarted() {
        clearPackageNames();
    }

    /** Ends the session's logging: the package names are cleared. */
    public static void flush() {
        clearPackageNames();
    }

    public static void logRequest(String words) {
        if (!TextUtils.isEmpty(words)) {
            logKeywordMatched(words);
        }
    }
}
