/*
 * Holds the ad display settings in one lazily created shared instance, with defaults set in the
 * field initializers. updateFromJson reads a JSON object and compares its values with the current
 * ones. When any value differs, it overwrites every setting and calls the registered
 * AdConfigListener. The setters change single fields without notifying the listener, and
 * isAdsEnabled and getShowDelay are aliases of other getters.
 */
package com.quadeno.inputmethod.labankey.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    /**
     * Volatile so that double-checked locking in getInstance shows other threads a fully
     * constructed object.
     */
    public static volatile AdConfig instance;

    private boolean enabled = true;
    private int maxDisplayAdsPerDay = 10;
    private long displayIntervalMillis = 1000L * 60 * 60; // 1 hour
    private long displayTimeMillis = 1000 * 3;
    private long idleTimeMillis = 1000 * 15;
    private boolean triggerCharCodeEnabled = false;
    private boolean closeAdWhenTyping = false;
    private long startDelayMillis = 1000 * 3;
    /**
     * A plain count, not milliseconds, like expiredAfterNoneClickDay below.
     */
    private long expiredImpressionPerDay = 2;
    private long expiredAfterNoneClickDay = 3;
    private long minDisplayTimeMillis = 1000 * 6;

    public static String configName;


    private AdConfig() {

    }

    public static AdConfig getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both passed it from creating two instances.
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    public final void setListener(AdConfigListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        mListener = listener;
    }

    private AdConfigListener mListener;

    public final long getDisplayIntervalMillis() {
        return displayIntervalMillis;
    }

    public final long getDisplayTimeMillis() {
        return displayTimeMillis;
    }

    public final long getExpiredAfterNoneClickDay() {
        return expiredAfterNoneClickDay;
    }

    public final long getExpiredImpressionPerDay() {
        return expiredImpressionPerDay;
    }

    public final long getIdleTimeMillis() {
        return idleTimeMillis;
    }

    public final int getMaxDisplayAdsPerDay() {
        return maxDisplayAdsPerDay;
    }

    public final long getMinDisplayTimeMillis() {
        return minDisplayTimeMillis;
    }

    public final long getStartDelayMillis() {
        return startDelayMillis;
    }

    public final boolean isCloseAdWhenTyping() {
        return closeAdWhenTyping;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isTriggerCharCodeEnabled() {
        return triggerCharCodeEnabled;
    }

    public final void setCloseAdWhenTyping(boolean closeAdWhenTyping) {
        this.closeAdWhenTyping = closeAdWhenTyping;
    }

    public final void setDisplayIntervalMillis(long displayIntervalMillis) {
        this.displayIntervalMillis = displayIntervalMillis;
    }

    public final void setDisplayTimeMillis(long displayTimeMillis) {
        this.displayTimeMillis = displayTimeMillis;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setExpiredAfterNoneClickDay(long expiredAfterNoneClickDay) {
        this.expiredAfterNoneClickDay = expiredAfterNoneClickDay;
    }

    public final void setExpiredImpressionPerDay(long expiredImpressionPerDay) {
        this.expiredImpressionPerDay = expiredImpressionPerDay;
    }

    public final void setIdleTimeMillis(long idleTimeMillis) {
        this.idleTimeMillis = idleTimeMillis;
    }

    public final void setMaxDisplayAdsPerDay(int maxDisplayAdsPerDay) {
        this.maxDisplayAdsPerDay = maxDisplayAdsPerDay;
    }

    public final void setMinDisplayTimeMillis(long minDisplayTimeMillis) {
        this.minDisplayTimeMillis = minDisplayTimeMillis;
    }

    public final void setStartDelayMillis(long startDelayMillis) {
        this.startDelayMillis = startDelayMillis;
    }

    public final void setTriggerCharCodeEnabled(boolean triggerCharCodeEnabled) {
        this.triggerCharCodeEnabled = triggerCharCodeEnabled;
    }

    /**
     * Applies the config from json; times given in seconds are stored in milliseconds.
     * The listener is notified only when a value changed.
     */
    public final void updateFromJson(JSONObject json) throws JSONException {
        // These five keys are required: getInt throws JSONException when one is missing, before
        // any field is changed. idle, display and delay are stored as given, with no
        // multiplication.
        int idle = json.getInt("idle");
        int maxOfDay = json.getInt("max_of_day");
        int status = json.getInt("status");
        int display = json.getInt("display");
        int delay = json.getInt("delay");
        // Optional keys fall back to the class defaults, not to the current values, so a missing
        // key resets its setting. Example: startDelayMillis at 10000 and no start_delay_show gives
        // 3000, which differs and triggers an update.
        int closeWhenSentenceEnd = 0;
        if (json.has("show_when_sentence_end")) {
            closeWhenSentenceEnd = json.getInt("show_when_sentence_end");
        }
        int closeWhenType = 0;
        if (json.has("close_when_type")) {
            closeWhenType = json.getInt("close_when_type");
        }
        long startDelayTime = 1000 * 3;
        if (json.has("start_delay_show")) {
            // Seconds to milliseconds: 5 becomes 5000.
            startDelayTime = json.getLong("start_delay_show") * 1000;
        }
        long expiredImpressionPerDay = 2L;
        if (json.has("ad_expire_impression_per_day")) {
            expiredImpressionPerDay = json.getLong("ad_expire_impression_per_day");
        }
        long expiredAfterNoneClickDay = 3L;
        if (json.has("ad_expire_day")) {
            expiredAfterNoneClickDay = json.getLong("ad_expire_day");
        }
        long minDisplayAdTime = 1000 * 6;
        if (json.has("ad_min_display_time")) {
            // Multiplied as an int before widening to long, so values above 2147483 seconds wrap
            // around.
            minDisplayAdTime = json.getInt("ad_min_display_time") * 1000;
        }
        // Booleans are compared in 0/1 form. A status of 2 never equals that form, so each call
        // with it rewrites the fields and notifies the listener, even though enabled stays true.
        if (idle != idleTimeMillis
                || maxOfDay != maxDisplayAdsPerDay
                || status != (enabled ? 1 : 0)
                || display != displayTimeMillis
                || delay != displayIntervalMillis
                || closeWhenSentenceEnd != (triggerCharCodeEnabled ? 1 : 0)
                || closeWhenType != (closeAdWhenTyping ? 1 : 0)
                || startDelayTime != startDelayMillis
                || expiredImpressionPerDay != this.expiredImpressionPerDay
                || expiredAfterNoneClickDay != this.expiredAfterNoneClickDay
                || minDisplayAdTime != this.minDisplayTimeMillis
        ) {
            idleTimeMillis = idle;
            maxDisplayAdsPerDay = maxOfDay;
            // A status of 0 disables ads; any other value enables them.
            switch (status) {
                case 0:
                    enabled = false;
                    break;
                case 1:
                default:
                    enabled = true;
                    break;
            }
            displayTimeMillis = display;
            displayIntervalMillis = delay;
            // Only 1 turns the flag on; any other value turns it off, and the same holds for
            // closeWhenType below.
            switch (closeWhenSentenceEnd) {
                case 1:
                    triggerCharCodeEnabled = true;
                    break;
                case 0:
                default:
                    triggerCharCodeEnabled = false;
                    break;
            }
            switch (closeWhenType) {
                case 1:
                    closeAdWhenTyping = true;
                    break;
                case 0:
                default:
                    closeAdWhenTyping = false;
                    break;
            }
            startDelayMillis = startDelayTime;
            this.expiredImpressionPerDay = expiredImpressionPerDay;
            this.expiredAfterNoneClickDay = expiredAfterNoneClickDay;
            this.minDisplayTimeMillis = minDisplayAdTime;
            // Called after every field is assigned, so the listener reads the full new
            // configuration.
            if (mListener != null) {
                mListener.onConfigChanged();
            }
        }
    }

    @Override
    public final String toString() {
        // The labels differ from the field names; mListener prints through the listener's own
        // toString.
        return "AdConfig{" +
                "mListener=" + mListener +
                ", mMaxDisplayAdsPerDay=" + maxDisplayAdsPerDay +
                ", mAdsDisplayIntervalTimeMillis=" + displayIntervalMillis +
                ", mAdsDisplayTimeMillis=" + displayTimeMillis +
                ", mIdleTimeMillis=" + idleTimeMillis +
                ", mStartInputDelayTimeMillis=" + startDelayMillis +
                ", mExpiredImpressionPerDay=" + expiredImpressionPerDay +
                ", mExpiredAfterNoneClickDay=" + expiredAfterNoneClickDay +
                ", mMinDisplayAdTime=" + minDisplayTimeMillis +
                ", mEnabled=" + enabled +
                ", mTriggerCharCodeEnable=" + triggerCharCodeEnabled +
                ", mCloseAdWhenTyping=" + closeAdWhenTyping +
                '}';
    }

    public interface AdConfigListener {
        /**
         * Called from updateFromJson only when at least one value changed.
         */
        void onConfigChanged();
    }

    /** Folder of the downloaded ad icons; LatinIME sets it at start-up. */
    public static String iconDirPath;

    /** Same as isEnabled (the keyboard's name). */
    public final boolean isAdsEnabled() {
        return isEnabled();
    }

    /** Delay before an ad is shown in the strip: the start delay. */
    public final long getShowDelay() {
        return getStartDelayMillis();
    }
}
