/*
 * Base model for one ad: its targeting, schedule and limits, plus in-memory display and click
 * counters that AdsData fills from the ad logs. fromJson parses a server object and picks the
 * concrete subclass through create, based on the display type. Subclasses extend loadFromCursor,
 * toContentValues and display. Callers such as AdsData combine the eligibility checks isActiveAt,
 * matchesLbkeyVersion, matchesUser, matchesNetwork, isThrottled and isFrequencyLimited; the last
 * reads the shared AdFrequencyTracker.
 */
package com.quadeno.labankey.ads.content.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.ads.AdConfig;
import com.quadeno.labankey.ads.content.data.AdFrequencyTracker;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.adlog.AdLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Define the Advertisement model in the system.
 */

public abstract class Advertisement {
    private long adId;
    private AdsType type;
    protected AdsDisplayType displayType;
    private int status;
    private String title;
    private List<String> targetAppPackages = new ArrayList<>();
    private List<String> keywords = new ArrayList<>();
    private String url;
    private int priority;
    private int duration;
    private long startTime;
    private long endTime;
    /**
     * Daily display cap; isActiveAt uses it when maxClick is 0.
     */
    private int displayPerDay;

    private int clickedCount;
    private long updateTime;

    /**
     * A value of 0 on either bound leaves that side open; see matchesLbkeyVersion.
     */
    private int minLbkeyVersion;
    private int maxLbkeyVersion;
    private int androidMin;
    private int androidMax;
    /**
     * Any positive value marks the ad as throttled, whatever the current time.
     */
    private long throttleTime;
    private AdsNetworkType networkType;
    /**
     * 0 targets everyone, 1 targets non-premium users and 2 targets premium users; see
     * matchesUser.
     */
    private int targetUser;
    /**
     * When non-zero, isActiveAt limits the ad by total clicks instead of daily displays.
     */
    private int maxClick;

    // for internal use
    private int displayedTime = 0;

    public void display(final Context context) {
        // The in-memory click counter goes up by one even when context is null; the log and
        // tracker updates below run only when a context is given.
        addClickedCount(1);
        if (context != null) {
            AdLogUtils.updateLastTime(context, adId, System.currentTimeMillis());
            AdLogUtils.logAd(context, this);
            AdLogUtils.updateAdLog(context, adId, 0, 1);
            // The tracker re-reads this ad's frequency rows and may add it to its expired sets,
            // after which isFrequencyLimited reports true.
            AdFrequencyTracker.getInstance().updateAdFrequency(context, adId);
            AdLogUtils.updateAdFrequency(context, adId);
        }
    }

    public final void setDisplayedTime(int time) {
        displayedTime = time;
    }

    public final void incrementDisplayedTime() {
        displayedTime++;
    }

    public final void addClickedCount(int count) {
        clickedCount += count;
    }

    public final int getDisplayPerDay() {
        return displayPerDay;
    }

    public final void setDisplayPerDay(int displayPerDay) {
        this.displayPerDay = displayPerDay;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final List<String> getKeywords() {
        return keywords;
    }

    public final String getKeywordsString() {
        // Joins with ';', the same separator setKeywords splits on, so the string can be parsed
        // back.
        return keywords != null && !keywords.isEmpty() ? TextUtils.join(";",keywords) : "";
    }

    public final List<String> getTargetAppPackages() {
        return targetAppPackages;
    }

    public final String getTargetAppPackagesString() {
        return targetAppPackages != null && !targetAppPackages.isEmpty() ? TextUtils.join(";",targetAppPackages) : "";
    }

    public final boolean matchesLbkeyVersion(int version) {
        // Example: min 100 with max 0 accepts version 120 but rejects 90, and min 0 with max 0
        // accepts any version.
        if (minLbkeyVersion == 0 && maxLbkeyVersion == 0) {
            return true;
        } else if (minLbkeyVersion == 0) {
            return maxLbkeyVersion >= version;
        } else if (maxLbkeyVersion == 0) {
            return minLbkeyVersion <= version;
        } else {
            return minLbkeyVersion <= version && maxLbkeyVersion >= version;
        }
    }

    public final int getPriority() {
        return priority;
    }

    public final AdsType getAdType() {
        return type;
    }

    public final AdsDisplayType getDisplayType() {
        return displayType;
    }

    public final String getUrl() {
        return url;
    }

    public final long getId() {
        return adId;
    }

    public final int getStatus() {
        return status;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final int getDuration() {
        return duration;
    }

    @Override
    public String toString() {

        return "Advertisement{" +
                "mId=" + adId +
                ", mType=" + type +
                ", mDisplayType=" + displayType +
                ", mStatus=" + status +
                ", mTitle='" + title + '\'' +
                ", mTargetAppPackages=" + targetAppPackages +
                ", mKeywords=" + keywords +
                ", mUrl='" + url + '\'' +
                ", mImagePath='" + (String) null + '\'' +
                ", mPriority=" + priority +
                ", mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                ", mDuration=" + duration +
                ", mDisplayPerDay=" + displayPerDay +
                ", mMaxClick=" + maxClick +
                ", mDisplayedTime=" + displayedTime +
                ", mClickedCount=" + clickedCount +
                ", mUpdateTime=" + updateTime +
                ", mMinLbkeyVersion=" + minLbkeyVersion +
                ", mMaxLbkeyVersion=" + maxLbkeyVersion +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Equality depends only on the id, which matches hashCode below.
        Advertisement op = (Advertisement) o;
        return this.adId == op.adId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does.
        return (int) (adId ^ (adId >>> 32));
    }

    public static Advertisement create(int admDisplayType) {
        Advertisement result;
        // Codes 0 and 5, UNDEFINE and PREMIUM in AdsDisplayType, have no subclass here and fall
        // through to the exception.
        switch (admDisplayType) {
            case 1: //AdsDisplayType.EXPAND
                result = new ExpandableAdvertisement();
                break;
            case 2: //AdsDisplayType.FORWARD:
                result = new ForwardAdvertisement();
                break;
            case 3: //AdsDisplayType.DIALOG:
                result = new DialogAdvertisement();
                break;
            case 4: //AdsDisplayType.APP_FORWARD
                result = new AppForwardAdvertisement();
                break;
            case 6: //AdsDisplayType.APP_FORWARD_URL
                result = new AppForwardUrlAdvertisement();
                break;
            default:
                throw new RuntimeException("Undefine display type = " + admDisplayType);
        }
        return result;
    }

    @Nullable
    public static Advertisement fromJson(JSONObject jsObj) {
        if (jsObj == null) {
            // A null object is logged as an exception and yields null without throwing.
            Crashlytics.logException(new Exception("jsObj IS NULL!!!"));
            return null;
        }
        Advertisement ad = null;
        // Each JSONObject getter here throws when its key is missing or has the wrong type, and
        // Integer.valueOf throws on a non-numeric version string; all of these land in the catch,
        // and the method returns null.
        try {
            ad = Advertisement.create(jsObj.getInt("disptype"));
            ad.setKeywords(jsObj.getString("keywords"));
            ad.setStatus(jsObj.getInt("status"));
            ad.setAdType(jsObj.getInt("type"));
            ad.setUrl(jsObj.getString("url"));
            ad.setPriority(jsObj.getInt("prior"));
            ad.setId(jsObj.getLong("id"));
            ad.setTitle(jsObj.getString("title"));
            ad.setTargetAppPackages(jsObj.getString("apps"));
            ad.setStartTime(jsObj.getLong("start"));
            ad.setEndTime(jsObj.getLong("end"));
            ad.setDuration(jsObj.getInt("disptime"));
            ad.setUpdateTime(jsObj.getLong("updatetime"));
            ad.setTargetUser(jsObj.getInt("target_user"));
            ad.setMinLbkeyVersion(Integer.valueOf(jsObj.getString("version_min")));
            ad.setMaxLbkeyVersion(Integer.valueOf(jsObj.getString("version_max")));
            ad.androidMin = Integer.valueOf(jsObj.getString("android_min"));
            ad.androidMax = Integer.valueOf(jsObj.getString("android_max"));

            // Optional keys: without maxdisplayperday the daily cap comes from AdConfig, and
            // apppackage and appversion are applied only to app-forward display types, which the
            // cast expects to implement IAppForwardAd.
            if (jsObj.has("maxdisplayperday")) {
                ad.setDisplayPerDay(jsObj.getInt("maxdisplayperday"));
            } else {
                ad.setDisplayPerDay(AdConfig.getInstance().getMaxDisplayAdsPerDay());
            }

            if (jsObj.has("apppackage") && ad.isAppForward()) {
                final IAppForwardAd afa = (IAppForwardAd) ad;
                afa.setPackageName(jsObj.getString("apppackage"));
            }

            if (jsObj.has("appversion") && ad.isAppForward()) {
                final IAppForwardAd afa = (IAppForwardAd) ad;
                afa.setAppVersion(Integer.valueOf(jsObj.getString("appversion")));
            }

            if (jsObj.has("maxclick")) {
                ad.setMaxClick(jsObj.getInt("maxclick"));
            }

            if (jsObj.has("network_type")) {
                ad.setNetworkType(jsObj.getInt("network_type"));
            }

        } catch (final Exception e) {
            Crashlytics.logException(e);
            ad = null;
        }

        return ad;
    }

    public final boolean isActiveAt(long time) {
        // The start time is inclusive and the end time exclusive, and some budget must remain:
        // with maxClick 0, displayPerDay 3 and displayedTime 3, 3 - 3 = 0, so the ad is inactive.
        return getEndTime() > time && getStartTime() <= time
                && (maxClick == 0 ? (displayPerDay - displayedTime > 0) : (maxClick - clickedCount > 0));
    }

    public final void setId(long id) {
        this.adId = id;
    }

    public final void setAdType(int data) {
        // Any code other than 1 or 2 becomes NONE_KEYWORD.
        switch (data) {
            case 1:
                this.type = AdsType.KEYWORD;
                break;
            case 2:
                this.type = AdsType.START_INPUT;
                break;
            default:
                this.type = AdsType.NONE_KEYWORD;
                break;
        }
    }

    public final void setTargetAppPackages(String packagesStr) {
        // Appends to the existing list without clearing it and skips empty pieces, so "a;;b" adds
        // a and b.
        if (!TextUtils.isEmpty(packagesStr)) {
            final String[] packages = packagesStr.split(";");
            for (int i = 0; i < packages.length; i++) {
                if (!TextUtils.isEmpty(packages[i])) {
                    targetAppPackages.add(packages[i]);
                }
            }
        }
    }

    /**
     * Same parsing as setTargetAppPackages: appends the non-empty ';'-separated words to the
     * current list.
     */
    public final void setKeywords(String words) {
        if (!TextUtils.isEmpty(words)) {
            final String[] wordsArr = words.split(";");
            for (int i = 0; i < wordsArr.length; i++) {
                if (!TextUtils.isEmpty(wordsArr[i])) {
                    keywords.add(wordsArr[i]);
                }
            }
        }
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Does nothing in the base class; subclasses call it and then read their extra columns.
     */
    public void loadFromCursor(Cursor cursor) {
    }

    /**
     * Returns the given values unchanged; subclasses call this first and then add their own
     * fields.
     */
    public ContentValues toContentValues(ContentValues result) {
        return result;
    }

    public final boolean isAppForward() {
        // True for display codes 4 and 6, the types that fromJson treats as IAppForwardAd.
        return displayType == AdsDisplayType.APP_FORWARD || displayType == AdsDisplayType.APP_FORWARD_URL;
    }

    public final boolean hasNoPriority() {
        return priority == 0;
    }

    public final int getMinLbkeyVersion() {
        return minLbkeyVersion;
    }

    public final void setMinLbkeyVersion(int minLbkeyVersion) {
        this.minLbkeyVersion = minLbkeyVersion;
    }

    public final int getMaxLbkeyVersion() {
        return maxLbkeyVersion;
    }

    public final void setMaxLbkeyVersion(int maxLbkeyVersion) {
        this.maxLbkeyVersion = maxLbkeyVersion;
    }

    public final int getAndroidMin() {
        return androidMin;
    }

    public final int getAndroidMax() {
        return androidMax;
    }

    public final long getThrottleTime() {
        return throttleTime;
    }

    public final void setThrottleTime(long throttleTime) {
        this.throttleTime = throttleTime;
    }

    public final AdsNetworkType getNetworkType() {
        return networkType;
    }

    public final void setNetworkType(int typeCode) {
        // Codes outside 0 to 4 leave networkType as it was, which is null if it was never set;
        // matchesNetwork treats null as no restriction.
        switch (typeCode) {
            case 0:
                 networkType = AdsNetworkType.NOT_DEFINE;
                break;
            case 1:
                networkType = AdsNetworkType.NETWORK_CONNECTED;
                break;
            case 2:
                networkType = AdsNetworkType.WIFI_ONLY;
                break;
            case 3:
                networkType = AdsNetworkType.MOBILE_DATA_ONLY;
                break;
            case 4:
                networkType = AdsNetworkType.OFFLINE;
                break;
        }
    }

    public final boolean isThrottled() {
        return throttleTime > 0;
    }

    public final boolean isFrequencyLimited() {
        // Reads the shared tracker, so the result changes after its refresh or updateAdFrequency
        // even though this object is unchanged.
        return AdFrequencyTracker.getInstance().isExpiredToday(adId)
                || AdFrequencyTracker.getInstance().isExpired(adId);
    }

    public final int getMaxClick() {
        return maxClick;
    }

    public final void setMaxClick(int maxClick) {
        this.maxClick = maxClick;
    }

    public final int getTargetUser() {
        return targetUser;
    }

    public final void setTargetUser(int targetUser) {
        this.targetUser = targetUser;
    }

    public final boolean matchesUser(Context ctx) {
        boolean isUserMatched = true;
        // A targetUser other than 0, 1 or 2 matches no user.
        if (targetUser != 0) {
            boolean isPremiumUser = BillingHelper.isPremiumUser(ctx);
            isUserMatched =
                    ((isPremiumUser && targetUser == 2) || (!isPremiumUser && targetUser == 1));
        }

        return isUserMatched;
    }

    public final boolean hasTargetPackages() {
        return targetAppPackages != null && !targetAppPackages.isEmpty();
    }

    public final boolean hasKeywords() {
        return keywords != null && !keywords.isEmpty();
    }

    public final boolean hasTargetPackage(String pkg) {
        return targetAppPackages != null && targetAppPackages.contains(pkg) ? true : false;
    }

    public final boolean matchesNetwork(Context context) {
        // Without a context the network cannot be checked, so the ad is rejected.
        if (context == null) {
            return false;
        }

        if (networkType == null) {
            return true;
        }

        switch (networkType.networkCode) {
            case 0:
                    return true;
            case 1:
                return NetworkUtils.isNetworkConnected(context);
            case 2:
                // Wi-Fi only requires Wi-Fi up and mobile data down; mobile-data only is the
                // reverse.
                return NetworkUtils.isWifiConnected(context) && !NetworkUtils.isMobileConnected(context);
            case 3:
                return !NetworkUtils.isWifiConnected(context) && NetworkUtils.isMobileConnected(context);
            case 4:
                return !NetworkUtils.isNetworkConnected(context);
        }

        return false;
    }

    /**
     * The displayed options.
     */
    public enum AdsDisplayType {
        UNDEFINE(0),
        EXPAND(1),
        FORWARD(2),
        DIALOG(3),
        APP_FORWARD(4),
        PREMIUM(5),
        APP_FORWARD_URL(6);

        /**
         * Same codes that create switches on.
         */
        public int displayCode;

        AdsDisplayType(int code) {
            this.displayCode = code;
        }
    }

    public enum AdsNetworkType {
        NOT_DEFINE(0),
        NETWORK_CONNECTED(1),
        WIFI_ONLY(2),
        MOBILE_DATA_ONLY(3),
        OFFLINE(4);

        /**
         * Same codes that setNetworkType and matchesNetwork use.
         */
        public int networkCode;

        AdsNetworkType(int code) {
            this.networkCode = code;
        }
    }

    /**
     * The type of ads
     */
    public enum AdsType {
        NONE_KEYWORD(0), // Non keyword based ads
        KEYWORD(1), // The ads link with keyword
        START_INPUT(2); // Start input

        /**
         * Same codes that setAdType reads.
         */
        public int typeCode;
        AdsType(int code) {
            this.typeCode = code;
        }
    }
}
