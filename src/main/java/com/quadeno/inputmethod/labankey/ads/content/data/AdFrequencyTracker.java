/*
 * Keeps two in-memory sets of ad ids derived from the daily frequency records in AdsDb. The first
 * holds ads whose record for today reached the daily impression limit. The second holds ads shown
 * over that limit on enough days without a click. refresh rebuilds both sets for every active ad,
 * and the sets start empty with currentTrackTime at 0, so refresh must run before the queries mean
 * anything. updateFrequency then recomputes a single ad after a new record is written, and
 * Advertisement.isFrequencyLimited reads both sets through isExpiredToday and isExpiredAd.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdFrequency;
import com.quadeno.labankey.report.adlog.AdLogUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class AdFrequencyTracker {

    /**
     * Start of the day, as AdLogUtils.getStartOfDay returns it, when refresh last ran; a record
     * counts as today's only if its time equals this value.
     */
    private long currentTrackTime;
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdFrequencyTracker sInstance;
    private HashSet expiredAdIds;
    private HashSet expiredTodayAdIds;

    private AdFrequencyTracker(){
        expiredAdIds = new HashSet();
        expiredTodayAdIds = new HashSet();
    }

    public static AdFrequencyTracker getInstance() {
        if(sInstance == null){
            synchronized (AdFrequencyTracker.class){
                if(sInstance == null){
                    sInstance = new AdFrequencyTracker();
                }
            }
        }
        return sInstance;
    }

    public final synchronized void refresh(Context context) {
        Context appContext = context.getApplicationContext();
        currentTrackTime = AdLogUtils.getStartOfDay(System.currentTimeMillis());
        // Both sets are emptied and rebuilt from scratch, so ads that are no longer active drop
        // out.
        expiredAdIds.clear();
        expiredTodayAdIds.clear();
        ArrayList activeAds = AdsDb.getInstance(appContext).getActiveAds();
        for(Advertisement ad : (ArrayList<Advertisement>) activeAds){
            ArrayList list = AdsDb.getInstance(context).getFrequencyTrackers(ad.getId());
            if(list != null && !list.isEmpty()){
                // Only the first record is tested against today; if it belongs to another day, the
                // ad stays out of the today set.
                AdFrequency as = (AdFrequency) list.get(0);
                if(as.getTime() == currentTrackTime &&
                        as.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()){
                    expiredTodayAdIds.add(as.getAdId());
                }
                // Counts records at or above the daily impression limit, and a clicked record
                // below that limit resets the count. With a limit of 5 and 3 days, impressions 6,
                // 7, 2 (clicked), 8 give counts 1, 2, 0, 1, so the ad is not added; 6, 7, 8 reach
                // 3 and it is. Once added, a later reset does not remove it.
                int show_count_not_click_after_day_limit = 0;
                for(int i = 0; i < list.size(); i++){
                    AdFrequency af = (AdFrequency) list.get(i);
                    if(af.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()){
                        show_count_not_click_after_day_limit++;
                    }
                    if(af.getClickCount() > 0 && af.getImpressionCount() < AdConfig.getInstance().getExpiredImpressionPerDay()){
                        show_count_not_click_after_day_limit = 0;
                    }
                    if(show_count_not_click_after_day_limit >= AdConfig.getInstance().getExpiredAfterNoneClickDay()){
                        expiredAdIds.add(ad.getId());
                    }
                }
            }

        }
    }

    public final synchronized void updateFrequency(Context context, long adId) {
        ArrayList list = AdsDb.getInstance(context).getFrequencyTrackers(adId);
        if(list == null || list.isEmpty()){
            return;
        }
        int show_count_not_click_after_day_limit = 0;
        AdFrequency today = (AdFrequency) list.get(0);
        // Unlike refresh, this branch also takes the id out of the today set when the first record
        // no longer qualifies.
        if(today.getTime() == currentTrackTime &&
                today.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()) {
            expiredTodayAdIds.add(today.getAdId());
        } else if(expiredTodayAdIds.contains(adId)){
            expiredTodayAdIds.remove(adId);
        }
        for(int i = 0; i < list.size(); i++){
            AdFrequency af = (AdFrequency) list.get(i);
            if(af.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()){
                show_count_not_click_after_day_limit++;
            }
            if(af.getClickCount() > 0 && af.getImpressionCount() < AdConfig.getInstance().getExpiredImpressionPerDay()){
                show_count_not_click_after_day_limit = 0;
            }
            if(show_count_not_click_after_day_limit >= AdConfig.getInstance().getExpiredAfterNoneClickDay()){
                expiredAdIds.add(adId);
                break;
            }
        }
        // The loop stops where the count reaches the limit, so, as in refresh, a later record
        // that resets the count does not take the id out; it goes only if the limit is never
        // reached.
        if(show_count_not_click_after_day_limit < AdConfig.getInstance().getExpiredAfterNoneClickDay()){
            if(expiredAdIds.contains(adId)){
                expiredAdIds.remove(adId);
            }
        }
    }

    /**
     * False for any id until refresh or updateFrequency has added it.
     */
    public final boolean isExpiredAd(long adId) {
        return expiredAdIds != null && expiredAdIds.contains(adId);
    }

    public final boolean isExpiredToday(long adId) {
        return expiredTodayAdIds != null && expiredTodayAdIds.contains(adId);
    }

    @Override
    public final String toString() {
        return "AdFrequencyTracker{mCurrentTrackTime=" + currentTrackTime +  ", mExpiredTodayAd=" +
                expiredTodayAdIds + ", mExpiredAd=" + expiredAdIds + '}';
    }
}
