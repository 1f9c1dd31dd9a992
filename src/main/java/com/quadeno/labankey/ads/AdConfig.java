/*
 * Holds the ad display settings in one shared instance. Fields start from built-in defaults until
 * a server response is parsed. parseConfig copies a response into the fields and notifies the
 * single registered listener only when some value changed, while the ad code reads the values
 * through getters. The class also returns the ad API endpoint, forwards ad setup and release to
 * AdUtils, and prepares the folder where ad icons are stored.
 */
package com.quadeno.labankey.ads;

import android.content.Context;

import com.quadeno.labankey.report.adlog.AdUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    /**
     * Notified synchronously from parseConfig, on the thread that called it, after the new values
     * are in place.
     */
    public interface AdConfigListener {

        void onConfigChanged();
    }

    /**
     * Returns a fixed endpoint with no query parameters; it does not depend on any setting.
     */
    public static String getAdApiUrl() {
        return "https://ads.service.example/lbk/ads/v2/get";
    }

    private AdConfigListener listener;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdConfig instance = null;

    /**
     * Maximum number of ads to be displayed to user per day.
     */
    private int maxDisplayAdsPerDay = 10;

    /**
     * The inter-ads display in millisecond.
     */
    private long adsDisplayIntervalMillis = 1000 * 60 * 60;

    /**
     * The ads display time in millisecond.
     */
    private long adsDisplayTimeMillis = 3 * 1000;

    /**
     * Trigger to display ads when user idle enough the time in millisecond
     */
    private long idleTimeMillis = 15 * 1000;

    /**
     * Ads enable
     */
    private boolean enabled = true;

    /**
     * Display ad when a sentence ends
     */
    private boolean triggerCharCodeEnabled = false;

    /**
     * Close ads when user is typing
     */
    private boolean closeAdWhenTyping = false;

    /**
     * Delay display first time
     */
    private long startInputDelayMillis = 3 * 1000;

    /**
     * Expired impression count per day
     */
    private long expiredImpressionPerDay = 2;

    /**
     * Number of days after which ads that are not clicked expire
     */
    private long expiredAfterNoneClickDay = 3;

    /**
     * Minimum time of a displayed ad
     */
    private long minDisplayAdTime = 6000;

    private AdConfig() {
    }

    /**
     * The lock is taken only while no instance exists; the second null check stops two threads
     * that both saw null from creating two objects.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Applies a response object. The keys idle, max_of_day, status, display and delay are required
     * and are used as given, with no scaling; the other keys are optional. All values are read
     * before any field is set, so a missing required key or a non-numeric value throws
     * JSONException and leaves the current settings untouched.
     */
    public final void parseConfig(JSONObject response) throws JSONException {
        int newIdleTimeMillis = response.getInt("idle");
        int newMaxDisplayAdsPerDay = response.getInt("max_of_day");
        int newEnabled = response.getInt("status");
        int newAdsDisplayTimeMillis = response.getInt("display");
        int newAdsDisplayIntervalMillis = response.getInt("delay");
        int newTriggerCharCode = 0;
        if (response.has("show_when_sentence_end")) {
            newTriggerCharCode = response.getInt("show_when_sentence_end");
        }
        int newCloseWhenType = 0;
        if (response.has("close_when_type")) {
            newCloseWhenType = response.getInt("close_when_type");
        }
        // When an optional key is absent its built-in default is used, not the current value, so a
        // response without that key resets the setting.
        long newStartInputDelay = 3000;
        if (response.has("start_delay_show")) {
            // Sent in seconds: a value of 5 becomes 5000 ms.
            newStartInputDelay = response.getLong("start_delay_show") * 1000;
        }
        long newExpiredImpressionPerDay = 2;
        if (response.has("ad_expire_impression_per_day")) {
            newExpiredImpressionPerDay = response.getLong("ad_expire_impression_per_day");
        }
        long newExpiredAfterNoneClickDay = 3;
        if (response.has("ad_expire_day")) {
            newExpiredAfterNoneClickDay = response.getLong("ad_expire_day");
        }
        long newMinDisplayAdTime = 6000;
        if (response.has("ad_min_display_time")) {
            // Also sent in seconds and multiplied as an int before widening to long, so 6 gives
            // 6000 ms.
            newMinDisplayAdTime = response.getInt("ad_min_display_time") * 1000;
        }

        // When every value matches, nothing is assigned and the listener is not called. Booleans
        // are compared as 0 or 1, so a status of 2 never equals the stored value and always goes
        // on to assignment and a listener call.
        if (newIdleTimeMillis == idleTimeMillis && newMaxDisplayAdsPerDay == maxDisplayAdsPerDay && newEnabled == (enabled ? 1 : 0) && newAdsDisplayTimeMillis == adsDisplayTimeMillis && newAdsDisplayIntervalMillis == adsDisplayIntervalMillis && newTriggerCharCode == (triggerCharCodeEnabled ? 1 : 0) && newCloseWhenType == (closeAdWhenTyping ? 1 : 0) && newStartInputDelay == startInputDelayMillis && newExpiredImpressionPerDay == expiredImpressionPerDay && newExpiredAfterNoneClickDay == expiredAfterNoneClickDay && newMinDisplayAdTime == minDisplayAdTime){
            return;
        }

        idleTimeMillis = newIdleTimeMillis;
        maxDisplayAdsPerDay = newMaxDisplayAdsPerDay;

        // Any status other than 0 enables ads, so 2 or -1 count as enabled.
        switch (newEnabled) {
            case 0:
                enabled = false;
                break;
            case 1:
                enabled = true;
                break;
            default:
                enabled = true;
                break;
        }

        adsDisplayTimeMillis = newAdsDisplayTimeMillis;

        adsDisplayIntervalMillis = newAdsDisplayIntervalMillis;

        // Unlike status, only an exact 1 turns this on; any other value turns it off.
        switch (newTriggerCharCode) {
            case 0:
                triggerCharCodeEnabled = false;
                break;
            case 1:
                triggerCharCodeEnabled = true;
                break;
            default:
                triggerCharCodeEnabled = false;
                break;
        }

        // Same rule as above: only 1 closes the ad while the user types.
        switch (newCloseWhenType) {
            case 0:
                closeAdWhenTyping = false;
                break;
            case 1:
                closeAdWhenTyping = true;
                break;
            default:
                closeAdWhenTyping = false;
                break;
        }

        startInputDelayMillis = newStartInputDelay;
        expiredImpressionPerDay = newExpiredImpressionPerDay;
        expiredAfterNoneClickDay = newExpiredAfterNoneClickDay;
        minDisplayAdTime = newMinDisplayAdTime;

        // Called only after all fields are updated, so the listener sees every new value through
        // the getters.
        if (listener != null) {
            listener.onConfigChanged();
        }

    }

    /**
     * An instance method, yet it only forwards to AdUtils and uses no field of this object.
     */
    public final void initAds(Context context) {
        AdUtils.initAds(context);
    }

    public static void releaseAds(Context context) {
        AdUtils.releaseAds(context);
    }

    public final int getMaxDisplayAdsPerDay() {
        return maxDisplayAdsPerDay;
    }

    public final void setMaxDisplayAdsPerDay(int maxDisplayAdsPerDay) {
        this.maxDisplayAdsPerDay = maxDisplayAdsPerDay;
    }

    public final long getAdsDisplayIntervalMillis() {
        return adsDisplayIntervalMillis;
    }

    public final void setAdsDisplayIntervalMillis(long adsDisplayIntervalMillis) {
        this.adsDisplayIntervalMillis = adsDisplayIntervalMillis;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setAdsDisplayTimeMillis(long adsDisplayTimeMillis) {
        this.adsDisplayTimeMillis = adsDisplayTimeMillis;
    }

    public final long getIdleTimeMillis() {
        return idleTimeMillis;
    }

    public final void setIdleTimeMillis(long idleTimeMillis) {
        this.idleTimeMillis = idleTimeMillis;
    }

    public final long getAdsDisplayTimeMillis() {
        return adsDisplayTimeMillis;
    }

    public static String adIconDirectory;

    /**
     * Sets the icon folder to aIcon under the app's files dir and creates it along with any
     * missing parents; getAdIconDirectory returns null until this runs.
     */
    public static void initAdIconDirectory(Context context) {
        String iconDirName = "aIcon";

        adIconDirectory = context.getFilesDir().getAbsoluteFile() + File.separator + iconDirName;
        File iconDir = new File(adIconDirectory);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    public static String getAdIconDirectory() {
        return adIconDirectory;
    }

    public final boolean isTriggerCharCodeEnabled() {
        return triggerCharCodeEnabled;
    }

    public final void setTriggerCharCodeEnabled(boolean triggerCharCodeEnabled) {
        this.triggerCharCodeEnabled = triggerCharCodeEnabled;
    }

    public final boolean isCloseAdWhenTyping() {
        return closeAdWhenTyping;
    }

    public final void setCloseAdWhenTyping(boolean closeAdWhenTyping) {
        this.closeAdWhenTyping = closeAdWhenTyping;
    }

    public final void setStartInputDelayMillis(long startInputDelayMillis) {
        this.startInputDelayMillis = startInputDelayMillis;
    }

    public final long getStartInputDelayMillis() {
        return startInputDelayMillis;
    }

    public final long getExpiredImpressionPerDay() {
        return expiredImpressionPerDay;
    }

    public final void setExpiredImpressionPerDay(long expiredImpressionPerDay) {
        this.expiredImpressionPerDay = expiredImpressionPerDay;
    }

    public final long getExpiredAfterNoneClickDay() {
        return expiredAfterNoneClickDay;
    }

    public final void setExpiredAfterNoneClickDay(long expiredAfterNoneClickDay) {
        this.expiredAfterNoneClickDay = expiredAfterNoneClickDay;
    }

    public final void setListener(AdConfigListener listener) {
        this.listener = listener;
    }

    public final long getMinDisplayAdTime() {
        return minDisplayAdTime;
    }

    public final void setMinDisplayAdTime(long minDisplayAdTime) {
        this.minDisplayAdTime = minDisplayAdTime;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names that differ from the field names, for example
        // mTriggerCharCodeEnable for triggerCharCodeEnabled.
        return "AdConfig{" +
                "mListener=" + listener +
                ", mMaxDisplayAdsPerDay=" + maxDisplayAdsPerDay +
                ", mAdsDisplayIntervalTimeMillis=" + adsDisplayIntervalMillis +
                ", mAdsDisplayTimeMillis=" + adsDisplayTimeMillis +
                ", mIdleTimeMillis=" + idleTimeMillis +
                ", mStartInputDelayTimeMillis=" + startInputDelayMillis +
                ", mExpiredImpressionPerDay=" + expiredImpressionPerDay +
                ", mExpiredAfterNoneClickDay=" + expiredAfterNoneClickDay +
                ", mMinDisplayAdTime=" + minDisplayAdTime +
                ", mEnabled=" + enabled +
                ", mTriggerCharCodeEnable=" + triggerCharCodeEnabled +
                ", mCloseAdWhenTyping=" + closeAdWhenTyping +
                '}';
    }
}
