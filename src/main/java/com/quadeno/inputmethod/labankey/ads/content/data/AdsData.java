/*
 * Holds the in-memory ad indexes built from AdsDb. init loads the active ads and drops keyword and
 * non-keyword ads that fail the version or user-type check. It then applies today's and completed
 * log counts to those ads and builds three indexes. Type 1 ads are keyed by keyword, type 0 ads by
 * target package with untargeted ones kept apart, and type 2 start-input ads by target package
 * with their own untargeted list. The getters read these structures directly and give null or
 * empty results until init has run; init calls clear first, so repeated runs do not pile up
 * entries.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.report.adlog.AdLog;
import com.quadeno.labankey.report.adlog.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsData {
    private static AdsData sInstance;
    /**
     * Keyword to a single ad; when several ads share a keyword, the ad indexed last wins.
     */
    private HashMap keywordAdsMap = new HashMap();
    /**
     * Type 0 ads after filtering; init replaces this list rather than filling it.
     */
    private ArrayList noneKeywordAds = new ArrayList<Advertisement>();
    /**
     * Package name to the list of type 0 ads that target it; an ad naming several packages appears
     * in each of their lists.
     */
    private HashMap targetPackageAdsMap = new HashMap();
    private ArrayList noneTargetPackageAndNoneKeywordAds = new ArrayList();
    /**
     * Top-priority ad from AdsDb, or null when there is none or it fails the version or user-type
     * check.
     */
    private Advertisement currentAd;
    private boolean inited;
    private HashMap startInputTargetPackageAdsMap = new HashMap();
    private ArrayList startInputNoneTargetAds = new ArrayList<Advertisement>();

    private AdsData() {
    }

    public static AdsData getInstance() {
        if(sInstance == null){
            synchronized (AdsData.class){
                if(sInstance == null){
                    sInstance = new AdsData();
                }
            }
        }
        return sInstance;
    }

    private void indexKeywords(ArrayList ads) {
        if (ads.isEmpty()) {
            return;
        }
        for (Advertisement ad : (ArrayList<Advertisement>) ads) {
            ArrayList keywords = ad.getKeywords();
            for (String keyword : (ArrayList<String>) keywords) {
                if (!TextUtils.isEmpty(keyword)) {
                    // Keys are stored lowercased, and a second key is added when
                    // LabanKeyUtils.normalize gives a different string, so either form finds the
                    // ad. getKeywordAd does no conversion, so its callers must pass an already
                    // lowercased key.
                    keyword = keyword.toLowerCase();
                    keywordAdsMap.put(keyword, ad);
                    String normalizedKeyword = LabanKeyUtils.normalize(keyword);
                    if (!keyword.equals(normalizedKeyword)) {
                        keywordAdsMap.put(normalizedKeyword, ad);
                    }
                }
            }
        }
    }

    private void indexTargetPackages(List ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (Advertisement ad : (List<Advertisement>) ads) {
            ArrayList packages = ad.getTargetAppPackages();
            if (packages != null && !packages.isEmpty()) {
                if (!packages.isEmpty()) {
                    for (String pName : (ArrayList<String>) packages) {
                        if (targetPackageAdsMap.containsKey(pName)) {
                            ArrayList adsForPackage = (ArrayList) targetPackageAdsMap.get(pName);
                            adsForPackage.add(ad);
                        } else {
                            ArrayList adsForPackage = new ArrayList();
                            adsForPackage.add(ad);
                            targetPackageAdsMap.put(pName, adsForPackage);
                        }
                    }
                }
            } else {
                // Ads without target packages land here whatever their keywords;
                // getNoneTargetPackageAds returns this list.
                noneTargetPackageAndNoneKeywordAds.add(ad);
            }
        }
    }

    /**
     * Same indexing as indexTargetPackages, but into separate structures for start-input ads, so
     * the two lookups never mix.
     */
    private void indexStartInputTargetPackages(ArrayList ads) {
        if (ads.isEmpty()) {
            return;
        }
        for (Advertisement ad : (ArrayList<Advertisement>) ads) {
            ArrayList packages = ad.getTargetAppPackages();
            if (packages != null && !packages.isEmpty()) {
                if (!packages.isEmpty()) {
                    for (String pName : (ArrayList<String>) packages) {
                        if (startInputTargetPackageAdsMap.containsKey(pName)) {
                            ArrayList adsForPackage = (ArrayList) startInputTargetPackageAdsMap.get(pName);
                            adsForPackage.add(ad);
                        } else {
                            ArrayList adsForPackage = new ArrayList();
                            adsForPackage.add(ad);
                            startInputTargetPackageAdsMap.put(pName, adsForPackage);
                        }
                    }
                }
            } else {
                startInputNoneTargetAds.add(ad);
            }
        }
    }

    public final void clear() {
        keywordAdsMap.clear();
        noneKeywordAds.clear();
        targetPackageAdsMap.clear();
        noneTargetPackageAndNoneKeywordAds.clear();
        currentAd = null;
        startInputTargetPackageAdsMap.clear();
        startInputNoneTargetAds.clear();
    }

    public final Advertisement getKeywordAd(String keyword) {
        return (Advertisement) keywordAdsMap.get(keyword);
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter the index; null for an
     * empty name or an unknown package.
     */
    public final ArrayList getTargetPackageAds(String pName) {
        if (TextUtils.isEmpty(pName)) {
            return null;
        }
        return (ArrayList) targetPackageAdsMap.get(pName);
    }

    public final Advertisement getCurrentAd() {
        return currentAd;
    }

    /**
     * Chooses the start-input ad for the app with the given package, or null when no ad targets
     * it.
     */
    public final Advertisement getStartInputAd(Context context, String pName) {
        ArrayList ads = TextUtils.isEmpty(pName) ? null : (ArrayList) startInputTargetPackageAdsMap.get(pName);
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        long now = System.currentTimeMillis();
        Advertisement ad = null;
        // With a single candidate that is active, allowed by AdUtils.shouldShowAd and matching
        // user type and network, the result is that ad or null, depending on the click and
        // frequency checks. If it fails those first checks, the loop below tests it again.
        if (ads.size() == 1) {
            Advertisement only = (Advertisement) ads.get(0);
            if (only.isActiveAt(now) && AdUtils.shouldShowAd(context, only) && only.matchesUserType(context) && only.isNetworkSatisfied(context)) {
                return (!only.isClicked() && !only.isFrequencyLimited()) ? only : ad;
            }
        }
        // The first candidate passing every check is taken, and a later one replaces it only with
        // a strictly higher priority plus the extra conditions of the second branch. Priorities 3,
        // 5, 5 end on the first ad with 5, since a tie does not replace.
        for (Advertisement candidate : (ArrayList<Advertisement>) ads) {
            if (candidate.isActiveAt(now)) {
                if (!candidate.isClicked() && !candidate.isFrequencyLimited() && candidate.isNetworkSatisfied(context)) {
                    if (ad == null && AdUtils.shouldShowAd(context, candidate) && candidate.matchesUserType(context)
                            || ad != null && ad.getPriority() < candidate.getPriority()
                            && candidate.getId() != AdsController.getInstance().getLastShowTime()
                            && AdUtils.shouldShowAd(context, candidate)
                            && candidate.matchesUserType(context)) {
                        ad = candidate;
                    }
                }
            }
        }
        return ad;
    }

    public final ArrayList getNoneTargetPackageAds() {
        return noneTargetPackageAndNoneKeywordAds;
    }

    public final ArrayList getStartInputNoneTargetAds() {
        return startInputNoneTargetAds;
    }

    /**
     * True if any keyword ad, any type 0 ad or any start-input ad, targeted or not, is loaded.
     * targetPackageAdsMap is not checked on its own because all its ads come from noneKeywordAds.
     */
    public final boolean hasAds() {
        boolean result;
        result = hasKeywordAds();
        if(!result){
            if(noneKeywordAds == null || noneKeywordAds.isEmpty()){
                result = false;
            } else {
                result = true;
            }
            if(!result){
                if((startInputNoneTargetAds == null || startInputNoneTargetAds.isEmpty()) &&
                   startInputTargetPackageAdsMap.isEmpty()){
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public final boolean hasKeywordAds() {
        return keywordAdsMap != null && !keywordAdsMap.isEmpty();
    }

    /**
     * Finds the first ad whose id equals the log's getType value, overwrites its displayed count
     * with the log's impressions and adds the log's clicks. Returns true when nothing matched,
     * which init uses to try the next list, so each log updates at most one ad.
     */
    private static boolean updateAdFromLog(List ads, AdLog log) {
        boolean result = true;
        int logAlType = log.getType();
        int impressionCount = log.getImpressionCount();
        int clickCount = log.getClickCount();
        Advertisement ad = null;
        for (Advertisement ad1 : (List<Advertisement>) ads) {
            if (ad1.getId() == logAlType) {
                ad = ad1;
                result = false;
                break;
            }
        }
        if (!result) {
            ad.setDisplayedTime(impressionCount);
            ad.addClickedCount(clickCount);
        }
        return result;
    }

    /**
     * Synchronized so two concurrent runs cannot interleave clearing and indexing; the getters
     * take no lock.
     */
    public final synchronized void init(Context context) {
        clear();
        ArrayList logs = AdsDb.getInstance(context).getLogsByTime(System.currentTimeMillis());
        // Completed logs from earlier times are added to today's logs, and both feed the counts
        // applied below.
        ArrayList completedLogBefore = AdsDb.getInstance(context).getCompletedLogsBefore(System.currentTimeMillis());
        if (!completedLogBefore.isEmpty()) {
            logs.addAll(completedLogBefore);
        }
        ArrayList type1Ads = AdsDb.getInstance(context).getActiveAdsType1();
        // Runs backwards so that removing an element does not shift the next one past the check.
        for (int i = type1Ads.size() - 1; i >= 0; i--) {
            Advertisement ad = (Advertisement) type1Ads.get(i);
            if (!ad.isVersionCompatible() || !ad.matchesUserType(context)) {
                type1Ads.remove(i);
            }
        }
        noneKeywordAds = AdsDb.getInstance(context).getActiveAdsType0();
        for (int i = noneKeywordAds.size() - 1; i >= 0; i--) {
            Advertisement ad = (Advertisement) noneKeywordAds.get(i);
            if (!ad.isVersionCompatible() || !ad.matchesUserType(context)) {
                noneKeywordAds.remove(i);
            }
        }
        currentAd = AdsDb.getInstance(context).getTopPriorityAd();
        if (currentAd != null && (!currentAd.isVersionCompatible() || !currentAd.matchesUserType(context))) {
            currentAd = null;
        }
        // Type 2 ads skip the version and user-type filter here; getStartInputAd checks user type
        // itself at lookup time.
        ArrayList activeAdsType2 = AdsDb.getInstance(context).getActiveAdsType2();
        for (int i = 0; i < logs.size(); i++) {
            AdLog log = (AdLog) logs.get(i);
            // Logs with no impressions are skipped, so their clicks are not applied either.
            if (log.getImpressionCount() != 0) {
                boolean foundChangeStats =
                        updateAdFromLog(type1Ads, log);
                if (foundChangeStats) {
                    foundChangeStats = updateAdFromLog(noneKeywordAds, log);
                }
                if (foundChangeStats) {
                    updateAdFromLog(activeAdsType2, log);
                }
            }
        }
        // Indexing follows the log pass, so the indexed objects already carry the updated counts
        // that isActiveAt reads.
        indexKeywords(type1Ads);
        indexTargetPackages(noneKeywordAds);
        indexStartInputTargetPackages(activeAdsType2);
        // Set only after every index is built, so isInited lets callers wait for a full load.
        inited = true;
    }

    public final boolean isInited() {
        return inited;
    }

    @Override
    public final String toString() {
        return "AdsData{mInited=" + inited + ", mKeywordAdsMap=" + keywordAdsMap + ", mNoneKeywordAds=" +
                noneKeywordAds + ", mTargetPackageAdsMap=" + targetPackageAdsMap + ", mNoneTargetPackageAndNoneKeyWordAds=" +
                noneTargetPackageAndNoneKeywordAds + '}';
    }
}
