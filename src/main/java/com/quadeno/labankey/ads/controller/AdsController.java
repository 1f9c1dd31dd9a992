/*
 * Keeps the keyboard's ad-serving state in one lazily created instance and decides which
 * advertisement to show. It holds two ads: cachedAd is filled by the word-buffer listener when the
 * latest typed words match a keyword ad, and currentAd is filled by refreshCurrentAd through a
 * weighted random pick among ads for the typed word and general ads. Every path reads ads from
 * AdsData and limits from AdConfig. The shown count, last shown time and excluded id, all set from
 * outside, decide whether ads can be picked and which.
 */
package com.quadeno.labankey.ads.controller;

import android.content.Context;

import com.quadeno.labankey.ads.AdConfig;
import com.quadeno.labankey.ads.content.data.AdsData;
import com.quadeno.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Store and control all things about ads
 */

public class AdsController {
    private static AdsController instance;

    /**
     * Within this class it is written by the word-buffer listener and emptied by the clear
     * methods; being package-private, other classes in this package can reach it too.
     */
    Advertisement cachedAd = null;              //Ad preloaded for serving
    private Advertisement currentAd = null;     //Current ad being shown
    /**
     * Epoch milliseconds of the last showing, compared with the configured minimum interval in
     * isAdIntervalPassed.
     */
    private long lastShownTime;
    /**
     * Only changed through setShownCount; nothing in this class increments it.
     */
    private int shownCount;
    /**
     * Starts at -1, so nothing is excluded unless an ad has that id; only the multi-ad weighted
     * picks consult it.
     */
    private long excludedAdId = -1;             //This ad should not be selected

    private AdsController() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static AdsController getInstance() {
        if (instance == null) {
            synchronized (AdsController.class) {
                if (instance == null) {
                    instance = new AdsController();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the priority ad when it passes every isAdValid check. Otherwise it falls back to
     * cachedAd, which is checked only for version support, and returns null when that check fails.
     */
    public final Advertisement getAvailableAd(Context context) {
        Advertisement ad = AdsData.getInstance().getPriorityAd();
        if (isAdValid(context, ad)) return ad;
        if (AdUtils.isAdVersionSupported(context, cachedAd))
            return cachedAd;
        return null;
    }

    public final Advertisement getCurrentAd() {
        return currentAd;
    }

    //region Check methods for constraints
    //Check if all base constraints for showing ads satisfied
    final boolean canShowAd() {
        // All three checks must pass. The shown-count limit is the same one isAdIntervalPassed
        // applies, but this method ignores timing.
        if (!AdConfig.getInstance().isEnabled()) {   //If ad config is not enabled
            return false;
        }
        if (!AdsData.getInstance().hasAds()) {    //If no ad is available for showing
            return false;
        }
        if (shownCount >= AdConfig.getInstance().getMaxShownCount()) {  //If count exceeds limit
            return false;
        }
        return true;
    }

    //Check if minimum interval for retrieving ads satisfied
    public final boolean isAdIntervalPassed() {
        if (shownCount >= AdConfig.getInstance().getMaxShownCount()) {  //If count exceeds limit
            return false;
        }
        // For example, with a minimum interval of 60000 ms and a last showing 10000 ms ago, the
        // difference is below the limit and the method returns false.
        if (System.currentTimeMillis() - lastShownTime < AdConfig.getInstance().getMinInterval()) {  //If not exceed min
            return false;
        }
        return true;
    }

    //Get Ads for specified word
    public final Advertisement getAdForWord(Context context, String word) {
        // Lookup order: a valid priority ad, then the ad AdsData gives for the word, then a
        // weighted random pick among all ads.
        if (!canShowAd()) return null;
        Advertisement ad = AdsData.getInstance().getPriorityAd();
        if (!isAdValid(context, ad)) {
            // A non-null result from this lookup is returned as is, without the isAdValid checks.
            ad = AdsData.getInstance().getAdForWord(context, word);
        }
        if (ad == null && canShowAd()) {
            //Fall back to a weighted random pick among all ads
            List<Advertisement> all_ads = new ArrayList<>(AdsData.getInstance().getAllAds());
            if (!all_ads.isEmpty()) {
                List<Advertisement> filtered_ads = new ArrayList<>();
                Iterator itr = all_ads.iterator();
                long now = System.currentTimeMillis();
                //Removing all non-satisfying criteria already
                while (itr.hasNext()) {
                    Advertisement candidate = (Advertisement) itr.next();
                    if (!AdUtils.isAdVersionSupported(context, candidate) || !candidate.isEligible(context)
                            || candidate.isDisabled() || candidate.isHidden() || !candidate.isAllowed(context)) {
                        // Removal works on the copy made above, so the collection returned by
                        // AdsData is left unchanged.
                        itr.remove();
                    }
                }
                int total_weight = 0;
                // With one remaining ad, the exclusive flag and excludedAdId are not consulted; if
                // that ad is inactive, the method falls through and returns null.
                if (all_ads.size() == 1) {
                    Advertisement single_ad = all_ads.get(0);
                    if (single_ad.isActiveAt(now) && !single_ad.isDisabled() && !single_ad.isHidden()
                            && single_ad.isAllowed(context)) {
                        return single_ad;
                    }
                } else {
                    for (Advertisement candidate : all_ads) {
                        if (candidate.isActiveAt(now) && !candidate.isExclusive() && !candidate.isDisabled()
                                && !candidate.isHidden() && candidate.isAllowed(context)
                                && candidate.getId() != excludedAdId) {
                            total_weight += candidate.getWeight();
                            filtered_ads.add(candidate);
                        }
                    }
                    if (!filtered_ads.isEmpty()) {
                        // Draws a number from 1 to the total weight and subtracts each candidate's
                        // weight in list order. With weights 2 and 3 the total is 5: draws 1–2
                        // select the first ad and draws 3–5 the second.
                        int selectedWeight = new Random().nextInt(total_weight) + 1;
                        for (Advertisement candidate : filtered_ads) {
                            selectedWeight -= candidate.getWeight();
                            if (selectedWeight <= 0) {
                                return candidate;
                            }
                        }
                    }
                }
            }
        }
        // Reached with the word lookup's result, which is null when no random candidate qualified
        // either.
        return ad;
    }

    /**
     * True only for a non-null ad that is active now, neither disabled nor hidden,
     * version-supported, eligible and allowed for the context.
     */
    private static boolean isAdValid(Context context, Advertisement ad) {
        long now = System.currentTimeMillis();
        if ((ad != null && ad.isActiveAt(now) && !ad.isDisabled() && !ad.isHidden()
            && AdUtils.isAdVersionSupported(context, ad)
            && ad.isEligible(context) && ad.isAllowed(context)))  //Ad object itself is available
            return true;
        return false;
    }

    /**
     * Synchronized on this instance. It applies the same filters and weighted draw as the fallback
     * in getAdForWord, but over typed-word ads and general ads.
     */
    private synchronized Advertisement selectAd(Context context) {
        if (!canShowAd()) {
            return null;
        }
        Advertisement sel_ad = null;

        List<Advertisement> arr_ads = new ArrayList<>();
        List<Advertisement> ads = AdsData.getInstance().getGeneralAds();
        // Word-matching ads come first, so they take the low draw values. An ad present in both
        // lists is added twice, and its weight counts twice.
        List<Advertisement> wordMatchingAds = AdsData.getInstance().getAdsForTypedWord(AdsWordBuffer.getInstance().getTypedWord());
        if (wordMatchingAds != null && !wordMatchingAds.isEmpty()) {
            arr_ads.addAll(wordMatchingAds);
        }
        if (ads != null && !ads.isEmpty()) {
            arr_ads.addAll(ads);
        }
        if (arr_ads.isEmpty()) {
            return null;
        }

        //Prepare selection
        List<Advertisement> filtered_ads = new ArrayList<>();
        int total_weight = 0;
        //First select all matching ads and calculate total weight
        Iterator itr = arr_ads.iterator();
        long now = System.currentTimeMillis();
        //Removing all non-satisfying criteria already
        while (itr.hasNext()) {
            Advertisement ad = (Advertisement) itr.next();
            if (!AdUtils.isAdVersionSupported(context, ad) || !ad.isEligible(context) || ad.isDisabled() || ad.isHidden()
                    || !ad.isAllowed(context)) {
                itr.remove();
            }
        }
        // A single remaining ad ignores the exclusive flag and excludedAdId, and if it is inactive
        // the result is null.
        if (arr_ads.size() == 1) {           //Skip the selection process if there is 1 ad in the filter list
            sel_ad = arr_ads.get(0);
            if (sel_ad.isActiveAt(now) && !sel_ad.isDisabled() && !sel_ad.isHidden()
                    && sel_ad.isAllowed(context)) {
                return sel_ad;
            } else {
                return null;
            }
        }
        //Do the selection process
        for (Advertisement ad : arr_ads) {
            if (ad.isActiveAt(now) && !ad.isExclusive() && !ad.isDisabled() && !ad.isHidden() && ad.isAllowed(context)) {  //All filter for ads schedule and user setting
                if (ad.getId() != excludedAdId) {
                    total_weight += ad.getWeight();
                    filtered_ads.add(ad);
                }
            }
        }
        //If no ad matching criteria
        if (filtered_ads.isEmpty()) return null;

        // Draw values run from 1 to total_weight, so each ad's chance is its weight divided by the
        // total.
        int selectedWeight = new Random().nextInt(total_weight) + 1;
        for (Advertisement ad : filtered_ads) {
            selectedWeight -= ad.getWeight();
            if (selectedWeight <= 0) {
                sel_ad = ad;
                break;
            }
        }
        return sel_ad;
    }

    //Select a new current ad when there is none or it is no longer allowed
    public final void refreshCurrentAd(Context context) {
        // A current ad that is still allowed is kept. Otherwise selectAd, given the application
        // context, replaces it, possibly with null.
        if (currentAd == null || !(currentAd.isAllowed(context)))
            this.currentAd = selectAd(context.getApplicationContext());
    }

    //Mark the ad with the given id as shown now
    public final void markAdShown(long adId) {
        // When both ads have this id, only currentAd is marked; an id that matches neither is
        // ignored.
        if (currentAd != null && currentAd.getId() == adId) {
            currentAd.markShown(System.currentTimeMillis());
        } else if (cachedAd != null && cachedAd.getId() == adId) {
            cachedAd.markShown(System.currentTimeMillis());
        }
    }

    /**
     * Updates memory only; saveLastShownTime below also stores the value through AdUtils.
     */
    public final void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public final void saveLastShownTime(Context context, long lastShownTime) {
        this.lastShownTime = lastShownTime;
        AdUtils.saveLastDpTime(context, lastShownTime);
    }

    //AdsWordBufferListener
    private AdsWordBuffer.AdsWordBufferListener wordBufferListener = new AdsWordBuffer.AdsWordBufferListener() {
        @Override
        public final void onWordBufferChanged() {
            // Runs on each queue change and builds phrases from the newest word backwards: a queue
            // of a, b, c is tried as "c", then "b c", then "a b c". The first phrase that maps to
            // an active, visible keyword ad wins, as long as that ad's allowed typed words are
            // empty or contain the current typed word.
            if (canShowAd()) {
                Advertisement ad = null;
                if (canShowAd() && AdsData.getInstance().hasKeywordAds()) {
                    StringBuilder sb = new StringBuilder();
                    LinkedList<String> queue = AdsWordBuffer.getInstance().getWordQueue();
                    long now = System.currentTimeMillis();
                    for (int i = queue.size() - 1; i >= 0; i--) {
                        sb.insert(0, queue.get(i));
                        Advertisement tempAd = AdsData.getInstance().getAdForKeyword(sb.toString());
                        if (tempAd != null && tempAd.isActiveAt(now) && !tempAd.isDisabled() && !tempAd.isHidden() &&
                                (tempAd.getAllowedTypedWords().isEmpty()
                                        || tempAd.getAllowedTypedWords().contains(AdsWordBuffer.getInstance().getTypedWord()))
                                ) {
                            ad = tempAd;
                            // The matched phrase is handed to AdLogUtils as the tracked value.
                            AdLogUtils.setTrackedPackage(sb.toString());
                            break;
                        }
                        // The space is prepended after the lookup, so the next, older word lands
                        // in front of it and words in a phrase stay one space apart.
                        sb.insert(0, ' ');
                    }
                }

                // A match replaces cachedAd; no match leaves the previous cachedAd in place.
                if (ad != null) {
                    Advertisement storedAd = ad;
                    long time = System.currentTimeMillis();
                    if (!storedAd.isDisabled() && !storedAd.isHidden()) {
                        cachedAd = storedAd;
                    }
                }
            }
        }
    };

    /**
     * Meant for AdsWordBuffer.setListener; this class does not register it itself.
     */
    public final AdsWordBuffer.AdsWordBufferListener getWordBufferListener() {
        return wordBufferListener;
    }

    public final void clearCachedAd() {
        cachedAd = null;
    }
    /**
     * Same effect as clearCachedAd.
     */
    public final void clearPendingAd() {
        cachedAd = null;
    }

    public final void clearCurrentAd() {
        currentAd = null;
    }

    /**
     * Besides both ads, it also drops the ads held in AdsData.
     */
    public final void clearAll() {
        this.cachedAd = null;
        this.currentAd = null;
        AdsData.getInstance().clearAds();
    }

    /**
     * Feeds the maximum-count check in canShowAd and isAdIntervalPassed.
     */
    public final void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    /**
     * Applies only to later weighted picks; a cached or current ad with this id is kept.
     */
    public final void setExcludedAdId(long excludedAdId) {
        this.excludedAdId = excludedAdId;
    }

    public final long getExcludedAdId() {
        return excludedAdId;
    }
}
