/*
 * Gathers the ad feature's helpers around one cached SharedPreferences file. They load and save
 * the AdConfig singleton, keep the shown and click counters and the last display and fetch days,
 * and decide whether an ad may be shown. Counters are read and rewritten with apply, and
 * increaseShownCount also hands its new value to AdsController. The remaining helpers build store
 * links and intents for opening ads or the premium screen, and delete icon files of ads that are
 * no longer active.
 */
package com.quadeno.labankey.report.adlog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsData;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.content.model.IAppForwardAd;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.settings.ui.activity.PremiumActivity;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

public class AdUtils {
    /**
     * Set on first use by getPreferences and shared by every reader and writer here. Being static,
     * it outlives any one context.
     */
    private static SharedPreferences preferences;

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the view start from a non-activity context such as a service. CLEAR_TASK
        // empties the task that will hold the activity before it starts, and CLEAR_TOP is added on
        // top of both.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Where a forward ad goes when no app opens its link: the Play Store page of the package named
     * between "://" and the last "/" of the link, or the end of the link when no "/" follows
     * ("" for an empty link).
     */
    public static String getFallbackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fallback = "https://play.google.com/store/apps/details?id=";
        try {
            int sep = url.indexOf("://");
            int end = url.lastIndexOf("/");
            fallback += url.substring(sep + 3, sep >= 0 && end < sep + 3 ? url.length() : end);
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
        return fallback;
    }

    /** The store link of an app ad's package ("" when there is none). */
    public static String buildAppUrl(String appPackageName) {
        return TextUtils.isEmpty(appPackageName) ? "" : "market://details?id=" + appPackageName;
    }

    /** Loads the ad settings and the newer ad list into memory. */
    public static void initAds(Context context) {
        // The AdConfig singleton is filled from preferences before AdsData initializes.
        loadConfig(context);
        AdsData.getInstance().init(context);
    }

    /** Saves the ad counters (shown/click counts, times) before the ads go away. */
    public static void releaseAds(Context context) {
        // Writes only the AdConfig fields, under the same keys that loadConfig reads.
        saveConfig(context);
    }

    /** Opens the premium screen; the context may be the keyboard service. */
    public static void openPremiumPage(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PremiumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If PremiumActivity already runs in the task, CLEAR_TOP closes the activities above it
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns 0 until saveConfigFetchDay has run, and the start of that day in milliseconds after
     * that.
     */
    public static long getConfigFetchDay(Context context) {
        return getPreferences(context).getLong("_acfd", 0);
    }

    public static int getShownCount(Context context) {
        return getPreferences(context).getInt("_adpcnt", 0);
    }

    public static String getAdFilePath(long adId) {
        try {
            AdConfig.getInstance();
            // Gives "<iconDirPath>/<adId>.bin", so ad 42 maps to ".../42.bin". deleteUnusedAdFiles
            // parses the id back from a name of this form. Any exception yields "".
            return AdConfig.iconDirPath + File.separator + adId + ".bin";
        } catch (Exception e) {
            return "";
        }
    }

    public static long getLastDisplayTime(Context context) {
        return getPreferences(context).getLong("a_last_dp", 0);
    }

    public static long getLastRunTime(Context context) {
        return getPreferences(context).getLong("a_last_run", 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Only the first call's context is used, and later calls ignore their argument. The
        // application context is taken whichever component's context is passed.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("lbka_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void increaseClickCount(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The count is written back with apply, so the new value is visible at once and saved to
        // disk later; a stored 4 becomes 5.
        int count = getPreferences(context).getInt("_adclcnt", 0);
        editor.putInt("_adclcnt", count + 1).apply();
    }

    public static void increaseShownCount(Context context) {
        SharedPreferences prefs = getPreferences(context);
        int count = prefs.getInt("_adpcnt", 0);
        ++count;
        prefs.edit().putInt("_adpcnt", count).apply();
        // The controller gets the same value just stored, so its copy matches the preferences.
        AdsController.getInstance().setShownCount(count);
    }

    // App-forward ads are only shown when the target app is missing or older than the ad's version
    public static boolean shouldShowAd(Context context, Advertisement ad) {
        boolean valid = false;

        if(ad == null) {
            return false;
        }

        if(ad.isAppForward()) {
            IAppForwardAd appForwardAd = (IAppForwardAd) ad;
            String targetPackageName = appForwardAd.getPackageName();
            int forwardVersionCode = appForwardAd.getVersion();

            // An app-forward ad with an empty package name is never shown.
            if(!TextUtils.isEmpty(targetPackageName)) {
                int currentVersionCode;

                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        PackageInfo pinfo = pm.getPackageInfo(targetPackageName, PackageManager.GET_ACTIVITIES);
                        currentVersionCode = pinfo.versionCode;
                    } else {
                        // Without a PackageManager, the version is taken as Integer.MAX_VALUE,
                        // which no int forward version exceeds, so the ad is hidden. Any other
                        // exception below does the same.
                        currentVersionCode = Integer.MAX_VALUE;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing app counts as -1, so any forward version of 0 or more shows the
                    // ad. For example, installed 5 against forward 7 gives 5 < 7 and the ad is
                    // shown, while an installed 7 or higher hides it.
                    currentVersionCode = -1;
                } catch (Exception e) {
                    currentVersionCode = Integer.MAX_VALUE;
                    e.printStackTrace();
                }

                if (currentVersionCode < forwardVersionCode) {
                    valid = true;
                }
            }
        } else {
            valid = true;
        }
        return valid;
    }

    public static void loadConfig(Context context) {
        SharedPreferences prefs = getPreferences(context);

        AdConfig config = AdConfig.getInstance();

        // Each default applies only while its key has never been saved. saveConfig writes the same
        // eleven keys.
        config.setEnabled(prefs.getBoolean("_st", true));
        config.setMaxDisplayAdsPerDay(prefs.getInt("_mdapd", 10));
        // The interval default is 360 * 10000 = 3,600,000 ms.
        config.setDisplayIntervalMillis(prefs.getLong("_mdit", 360 * 10000));
        config.setDisplayTimeMillis(prefs.getLong("_adt", 3000));
        config.setIdleTimeMillis(prefs.getLong("_ait", 15000));
        config.setTriggerCharCodeEnabled(prefs.getBoolean("_tgg", false));
        config.setCloseAdWhenTyping(prefs.getBoolean("_cltp", false));
        config.setStartDelayMillis(prefs.getLong("_asipdelay", 3000));
        config.setExpiredImpressionPerDay(prefs.getLong("_aeimppday", 2));
        config.setExpiredAfterNoneClickDay(prefs.getLong("_aeanonclkday", 3));
        config.setMinDisplayTimeMillis(prefs.getLong("_amdpt", 6000));
    }

    // Deletes files in the directory whose name (without extension) is not one of the given ad ids
    public static void deleteUnusedAdFiles(String directory, ArrayList<Long> verifyAdsIds) {
        // An exception anywhere in the scan is swallowed and stops it, so later files are not
        // checked.
        try {
            File dir = new File(directory);

            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();

                for (File file : files) {
                    String fileName = file.getName();

                    if (!TextUtils.isEmpty(fileName)) {
                        int posDot = fileName.lastIndexOf(".");

                        // Only the text before the last dot is parsed, so "12.bin" becomes "12". A
                        // name whose only dot comes first, like ".bin", is kept whole and fails to
                        // parse.
                        if (posDot > 0) {
                            fileName = fileName.substring(0, posDot);
                        }

                        try {
                            // Names that are not a long, such as "icon", are left on disk. A
                            // numeric name missing from the list, for example 12 with ids [3, 7],
                            // is deleted.
                            Long adId = Long.parseLong(fileName);
                            if (!verifyAdsIds.contains(adId)) {
                                file.delete();
                            }
                        } catch (NumberFormatException ne) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void resetShownCount(Context appContext) {
        // Only the stored value is zeroed. Unlike increaseShownCount, this does not update
        // AdsController.
        getPreferences(appContext).edit().putInt("_adpcnt", 0).apply();
    }

    public static void saveConfig(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        AdConfig config = AdConfig.getInstance();

        editor.putBoolean("_st", config.isEnabled());
        editor.putInt("_mdapd", config.getMaxDisplayAdsPerDay());
        editor.putLong("_mdit", config.getDisplayIntervalMillis());
        editor.putLong("_adt", config.getDisplayTimeMillis());
        editor.putLong("_ait", config.getIdleTimeMillis());
        editor.putBoolean("_tgg", config.isTriggerCharCodeEnabled());
        editor.putBoolean("_cltp", config.isCloseAdWhenTyping());
        editor.putLong("_asipdelay", config.getStartDelayMillis());
        editor.putLong("_aeimppday",config.getExpiredImpressionPerDay());
        editor.putLong("_aeanonclkday", config.getExpiredAfterNoneClickDay());
        editor.putLong("_amdpt", config.getMinDisplayTimeMillis());
        // apply saves in the background, but readers of these preferences see the new values right
        // away.
        editor.apply();
    }

    public static void setLastDisplayTime(Context context, long now) {
        getPreferences(context).edit().putLong("a_last_dp", now).apply();
    }

    public static void saveConfigFetchDay(Context context) {
        // Stores the start of the current day (00:00:01 per AdLogUtils.getStartOfDay), not the
        // fetch time itself, so every fetch on one day stores the same value.
        getPreferences(context).edit().putLong("_acfd", AdLogUtils.getStartOfDay(System.currentTimeMillis())).apply();
    }

    /** A server response is usable when it has a body that is not empty. */
    public static boolean isValidEntity(HttpEntity entity) {
        // HttpEntity reports -1 for an unknown length, and that still counts as usable here. Only
        // a null entity or an explicit length of 0 is rejected.
        return entity != null && entity.getContentLength() != 0;
    }

    /** Day the ad config was last fetched (saveConfigFetchDay). */
    public static long getLastUpdateTime(Context context) {
        return getConfigFetchDay(context);
    }

    /** Re-reads the stored config (APIDataUpdater stores what the server sends). */
    public static void updateAdConfig(Context context) {
        loadConfig(context);
    }

    public static void loadAdConfig(Context context) {
        loadConfig(context);
    }

    /** Drops the files of ads that are no longer active. */
    public static void refreshAdIds(Context context) {
        // For example, with active ads 3 and 7, files 3.bin and 7.bin stay and 5.bin is removed.
        ArrayList<Long> ids = new ArrayList<>();
        for (Object ad : AdsDb.getInstance(context).getActiveAds()) {
            ids.add(((Advertisement) ad).getId());
        }
        AdConfig.getInstance();
        deleteUnusedAdFiles(AdConfig.iconDirPath, ids);
    }

    public static AdConfig getAdConfig(Context context) {
        return AdConfig.getInstance();
    }
}
