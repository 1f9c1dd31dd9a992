/*
 * Keeps two in-memory sets of ad ids that Advertisement.isFrequencyLimited uses to hold ads back.
 * One set holds ads whose newest frequency row is today and has reached the daily impression cap.
 * The other holds ads whose stored daily rows show too many capped days without an uncapped
 * clicked day in between. refresh rebuilds both sets from every ad in AdsDb, and updateAdFrequency
 * re-evaluates a single ad after it is shown; both run synchronized on the one shared instance.
 * The first row of each frequency list is treated as the latest day and compared with the day
 * value stored by the most recent refresh.
 */
package com.quadeno.labankey.ads.content.data;

import android.content.Context;

import com.quadeno.labankey.ads.AdConfig;
import com.quadeno.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdFrequency;
import com.quadeno.labankey.report.adlog.AdLogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdFrequencyTracker {
    /**
     * Ids judged expired by the streak rule; once refresh adds an id, it stays until the next
     * refresh clears the set.
     */
    private Set<Long> expiredAds;
    private Set<Long> expiredTodayAds;
    /**
     * Day value taken at the last refresh; it is 0 until refresh has run.
     */
    private long currentTrackTime;

    private static volatile AdFrequencyTracker instance;

    /**
     * Double-checked lazy creation of the single tracker; the volatile field lets other threads
     * see the fully built instance.
     */
    public static AdFrequencyTracker getInstance() {
        if (instance == null) {
            synchronized (AdFrequencyTracker.class) {
                if (instance == null) {
                    instance = new AdFrequencyTracker();
                }
            }
        }
        return instance;
    }

    private AdFrequencyTracker() {
        expiredAds = new HashSet<Long>();
        expiredTodayAds  = new HashSet<Long>();
    }

    public final synchronized void refresh(final Context ctx) {
        final Context appCtx = ctx.getApplicationContext();
        // Reduces the current time to a day value so it can be compared directly with each row's
        // getDayTime.
        currentTrackTime = AdLogUtils.toDayTime(System.currentTimeMillis());

        // Both sets are emptied first, so ads that were removed from the database or are no longer
        // capped drop out.
        expiredAds.clear();
        expiredTodayAds.clear();
        List<Advertisement> ads = AdsDb.getInstance(appCtx).getAllAds();
        for (int i = 0; i < ads.size(); i++) {
            Advertisement ad = ads.get(i);
            final List<AdFrequency> adFrequencies = AdsDb.getInstance(ctx).getAdFrequencies(ad.getId());
            if (adFrequencies == null || adFrequencies.isEmpty()) {
                continue;
            }

            AdFrequency lastDayFrequency = adFrequencies.get(0);
            if (lastDayFrequency.getDayTime() == currentTrackTime
                    && lastDayFrequency.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()) {
                expiredTodayAds.add(lastDayFrequency.getAdId());
            }

            // analyze if ad is expired.
            int noneClickedDays = 0;
            // Worked example with a cap of 5 impressions and an expiry of 3 days: impressions 5,
            // 5, then 2 with a click, then 5 give counts 1, 2, 0, 1, so the ad stays; 5, 5, 5
            // reach 3 and it expires. A capped day with clicks still counts, and an uncapped day
            // without clicks neither counts nor resets.
            for (int j = 0; j < adFrequencies.size(); ++j) {
                AdFrequency adFreq = adFrequencies.get(j);

                // count the days that ad max impression (not clicked)
                if (adFreq.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()) {
                    noneClickedDays++;
                }

                // clicked at least once on the day
                if (adFreq.getClickCount() > 0
                        && adFreq.getImpressionCount() < AdConfig.getInstance().getExpiredImpressionPerDay()) {
                    noneClickedDays = 0;
                }

                if (noneClickedDays >= AdConfig.getInstance().getExpiredAfterNoneClickDay()) {
                    expiredAds.add(ad.getId());
                }
            }
        }
    }

    /**
     * This method is called after a ad was displayed.
     */
    public final synchronized void updateAdFrequency(final Context ctx, final long adId) {
        // Reads this ad's rows from the database again, so the result reflects what is stored for
        // it now rather than any cached state.
        final List<AdFrequency> adFrequencies = AdsDb.getInstance(ctx).getAdFrequencies(adId);
        if (adFrequencies == null || adFrequencies.isEmpty()) {
            return;
        }

        AdFrequency lastDayFrequency = adFrequencies.get(0);
        // Unlike refresh, the else branch removes the id when the newest row is not today's or is
        // below the cap, so the today set can shrink without a full refresh.
        if (lastDayFrequency.getDayTime() == currentTrackTime
                && lastDayFrequency.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()) {
            expiredTodayAds.add(lastDayFrequency.getAdId());
        } else if (expiredTodayAds.contains(adId)) {
            expiredTodayAds.remove(adId);
        }
        // analyze if ad is expired.
        int noneClickedDays = 0;
        for (int i = 0; i < adFrequencies.size(); ++i) {
            AdFrequency adFreq = adFrequencies.get(i);

            // count the days that ad max impression (not clicked)
            if (adFreq.getImpressionCount() >= AdConfig.getInstance().getExpiredImpressionPerDay()) {
                noneClickedDays++;
            }

            // clicked at least once on the day
            if (adFreq.getClickCount() > 0
                    && adFreq.getImpressionCount() < AdConfig.getInstance().getExpiredImpressionPerDay()) {
                noneClickedDays = 0;
            }

            if (noneClickedDays >= AdConfig.getInstance().getExpiredAfterNoneClickDay()) {
                expiredAds.add(adId);
                break;
            }
        }

        // The walk stops once the threshold is reached, so, as in refresh, a later row that
        // resets the count does not drop the ad: it is removed only if the threshold is never
        // reached.
        if (noneClickedDays < AdConfig.getInstance().getExpiredAfterNoneClickDay()
                && expiredAds.contains(adId)) {
            expiredAds.remove(adId);
        }
    }

    public final boolean isExpiredToday(long id) {
        // Not synchronized; it reads whatever the last refresh or update left in the set.
        return expiredTodayAds!= null && expiredTodayAds.contains(id);
    }

    public final boolean isExpired(long id) {
        return expiredAds != null && expiredAds.contains(id);
    }

    @Override
    public String toString() {
        return "AdFrequencyTracker{" +
                "mCurrentTrackTime=" + currentTrackTime +
                ", mExpiredTodayAd=" + expiredTodayAds +
                ", mExpiredAd=" + expiredAds +
                '}';
    }
}
