/*
 * Picks which ad the keyboard shows and keeps the result in two slots. preloadAd fills a pending
 * slot with a keyword ad found in AdsWordBuffer's recent words. updateCachedAd fills a cached slot
 * by rotating through AdsData's target-package and non-target ads. getDisplayableAd prefers
 * AdsData's current ad and falls back to the pending one. chooseAd falls back through start-input
 * ads to a priority-weighted random pick. The enabled flag and daily shown count gate the choosing
 * methods, and isRequestAllowed also needs a minimum interval.
 */
package com.quadeno.inputmethod.labankey.ads.controller;

import android.content.Context;

import androidx.constraintlayout.core.state.CallbackDispatcher;

import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsData;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * Responsible for choosing an Ad that is available for display
 * and keeping it in a cache for further showing
 */
public class AdsController {
    /**
     * Keyword ad chosen by preloadAd; it is only replaced when a new match is found, and it is
     * cleared by clearPendingAd, dropPendingAd or reset.
     */
    private Advertisement mPendingAd = null;

    /**
     * Ad chosen by updateCachedAd; read by getCachedAd and marked by markAdShown.
     */
    private Advertisement mCachedAd = null;
    private long mLastRequestTime;
    /**
     * Compared against ad ids in both weighted picks, and an ad with that id is left out of the
     * draw; it is -1 until setLastShowTime is called.
     */
    private long mLastShowTime = -1;
    /**
     * Compared with AdConfig's daily maximum in canShowAds and isRequestAllowed; only
     * setShownCount changes it.
     */
    private int mShownCount;
    private CallbackDispatcher mUpdateHandler = new CallbackDispatcher(this, 18);

    /**
     * Check ads data for a keyword ad and add to pending ads for later displaying
     */
    public static void preloadAd(AdsController controller) {
        if (!controller.canShowAds()) {
            return;
        }

        // Check user word queue for matching keyword ads, growing the keyword backwards from the last word
        Advertisement keywordAd = null;

        if (controller.canShowAds() && AdsData.getInstance().hasKeywordAds()) {
            final LinkedList<String> words = AdsWordBuffer.getInstance().getWordQueue();
            final StringBuilder keyword = new StringBuilder();
            final long time = System.currentTimeMillis();

            // Walks backwards so the keyword grows from the last word. For words [buy, new, phone]
            // it tries "phone", then "new phone", then "buy new phone". It stops at the first
            // usable match, so the shortest matching suffix wins.
            for (int i = words.size() - 1; i >= 0; i--) {
                keyword.insert(0, words.get(i));
                final Advertisement ad = AdsData.getInstance().getKeywordAd(keyword.toString());

                // An ad that lists target packages is accepted only when they include the current
                // target stored by AdsWordBuffer.setTypedWord; an empty list matches any target.
                if (ad != null
                        && ad.isActiveAt(time)
                        && !ad.isClicked()
                        && !ad.isFrequencyLimited()
                        && (ad.getTargetAppPackages().isEmpty() ||
                            ad.getTargetAppPackages().contains(AdsWordBuffer.getInstance().getTypedWord()))) {
                    AdLogUtils.logKeywordMatched(keyword.toString());
                    keywordAd = ad;
                    break;
                }

                keyword.insert(0, ' ');
            }
        }

        // With no match, the previous pending ad stays in place.
        if (keywordAd != null) {
            if (!keywordAd.isClicked()
                    && !keywordAd.isFrequencyLimited()) {
                controller.mPendingAd = keywordAd;
            }
        }
    }

    /***********************************************************
     ********************** Singleton **************************
     ***********************************************************/
    private static AdsController instance;

    private AdsController() {

    }

    /**
     * Lazily creates the single instance, checking twice with the class lock held for the second
     * check.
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
    /***********************************************************
     ********************** Public methods *********************
     ***********************************************************/

    /**
     * Check current have ads availability
     *
     * @return canShowAds
     */
    private boolean canShowAds() {
        // Needs ads enabled, at least one ad in AdsData, and fewer shown ads than the daily
        // maximum; e.g. a maximum of 5 with 5 already shown returns false.
        final AdConfig config = AdConfig.getInstance();

        if (!config.isEnabled()) {
            return false;
        }

        if (!AdsData.getInstance().hasAds()) {
            return false;
        }

        //reach to maximum showed ads
        return (mShownCount < config.getMaxDisplayAdsPerDay());
    }

    /**
     * A null ad fails the first check; the checks run in order and stop at the first failure.
     */
    private static boolean isAdUsable(Context context, Advertisement ad) {
        final long time = System.currentTimeMillis();
        return (ad != null
                && ad.isActiveAt(time)
                && !ad.isClicked()
                && !ad.isFrequencyLimited()
                && AdUtils.shouldShowAd(context, ad)
                && ad.matchesUserType(context)
                && ad.isNetworkSatisfied(context));
    }

    public final void clearPendingAd() {
        mPendingAd = null;
    }

    /**
     * Choose a display ad based on requirement of frequency, network, app version, time,
     * user type
     *
     * @param context of ad
     * @return ads are satisfied the requirement
     */

    public final Advertisement chooseAd(Context context, String applicationPackageName) {
        if (!canShowAds()) {
            return null;
        }

        // AdsData's current ad wins when usable; otherwise the start-input ad for the package
        // replaces it, taken as AdsData returns it.
        Advertisement ad = AdsData.getInstance().getCurrentAd();
        if (!isAdUsable(context, ad)) {
            ad = AdsData.getInstance().getStartInputAd(context, applicationPackageName);
        }

        if (ad == null && canShowAds()) {
            // Copied, so removing rejected ads below leaves AdsData's own list untouched.
            ArrayList<Advertisement> listAds = new ArrayList<>(
                    AdsData.getInstance().getStartInputNoneTargetAds());

            if (!listAds.isEmpty()) {
                Iterator<Advertisement> iterAdvertisement = listAds.iterator();
                ArrayList<Advertisement> listChooseAds = new ArrayList<>();

                while (iterAdvertisement.hasNext()) {
                    Advertisement displayAd = iterAdvertisement.next();

                    if (!AdUtils.shouldShowAd(context, displayAd)
                            || !displayAd.matchesUserType(context)
                            || displayAd.isClicked()
                            || displayAd.isFrequencyLimited()
                            || !displayAd.isNetworkSatisfied(context)) {
                        iterAdvertisement.remove();
                    }
                }

                final long time = System.currentTimeMillis();

                // A lone survivor must also be active now, which the filter above did not test;
                // otherwise the result is null. It skips the priority and last-id rules of the
                // draw.
                if (listAds.size() == 1) {
                    ad = listAds.get(0);
                    if (ad.isActiveAt(time)
                            && !ad.isClicked()
                            && !ad.isFrequencyLimited()
                            && ad.isNetworkSatisfied(context)) {
                    } else {
                        // Ignore current ad because it doesn't satisfy all of rules
                        ad = null;
                    }
                } else {
                    // With zero or several survivors, only active ads without default priority and
                    // whose id differs from mLastShowTime enter the draw, each weighted by its
                    // priority; if none qualify, the result stays null.
                    int sum = 0;
                    for (Advertisement advertisement : listAds) {
                        if (advertisement.isActiveAt(time)
                                && !advertisement.hasDefaultPriority()
                                && !advertisement.isClicked()
                                && !advertisement.isFrequencyLimited()
                                && advertisement.isNetworkSatisfied(context)
                                && advertisement.getId() != mLastShowTime) {
                            sum += advertisement.getPriority();
                            listChooseAds.add(advertisement);
                        }
                    }

                    if (!listChooseAds.isEmpty()) {
                        // Weighted random pick by priority
                        Random random = new Random();
                        // chance falls in 1..sum and each priority is subtracted in list order.
                        // Priorities 2 and 3 give a sum of 5, so chance 1–2 picks the first ad and
                        // 3–5 the second.
                        int chance = random.nextInt(sum) + 1;

                        for (Advertisement advertisement : listChooseAds) {
                            chance = chance - advertisement.getPriority();

                            if (chance <= 0) {
                                ad = advertisement;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Null when nothing qualifies at any stage.
        return ad;
    }

    /**
     * Keep the cached ad while its network requirement is satisfied, otherwise choose a new one
     * from the target package ads of the typed word and the none target package ads
     */
    public final void updateCachedAd(Context context) {
        //Keep the cached ad still running
        if (mCachedAd != null && mCachedAd.isNetworkSatisfied(context)) {
            return;
        }

        // The filters below use the application context, not the caller's.
        Context appContext = context.getApplicationContext();
        Advertisement chosenAd = null;

        // Only the choice is made under this object's lock.
        synchronized (this) {
            if (canShowAds()) {
                ArrayList<Advertisement> listForRotating = new ArrayList<>();

                final ArrayList<Advertisement> listOfNoneTargetPackageAds =
                        AdsData.getInstance().getNoneTargetPackageAds();
                // Target-package ads for the current target come first in the rotation list, then
                // the non-target ads. The order matters because the weighted draw subtracts
                // priorities in list order.
                final ArrayList<Advertisement> listOfTargetPackageAds =
                        AdsData.getInstance().getTargetPackageAds(AdsWordBuffer.getInstance().getTypedWord());

                if (listOfTargetPackageAds != null && !listOfTargetPackageAds.isEmpty()) {
                    listForRotating.addAll(listOfTargetPackageAds);
                }

                if (listOfNoneTargetPackageAds != null && !listOfNoneTargetPackageAds.isEmpty()) {
                    listForRotating.addAll(listOfNoneTargetPackageAds);
                }

                if (!listForRotating.isEmpty()) {
                    Iterator<Advertisement> iterAdvertisement = listForRotating.iterator();

                    final ArrayList<Advertisement> listChooseAds = new ArrayList<>();

                    while (iterAdvertisement.hasNext()) {
                        final Advertisement displayAd = iterAdvertisement.next();
                        if (!AdUtils.shouldShowAd(appContext, displayAd)
                                || !displayAd.matchesUserType(appContext)
                                || displayAd.isClicked()
                                || displayAd.isFrequencyLimited()
                                || !displayAd.isNetworkSatisfied(appContext)) {
                            iterAdvertisement.remove();
                        }
                    }

                    final long time = System.currentTimeMillis();

                    // Same single-survivor and weighted-draw rules as in chooseAd.
                    if (listForRotating.size() == 1) {
                        chosenAd = listForRotating.get(0);
                        if (chosenAd.isActiveAt(time)
                                && !chosenAd.isClicked()
                                && !chosenAd.isFrequencyLimited()
                                && chosenAd.isNetworkSatisfied(appContext)) {
                        } else {
                            //Ignore current ad because it doesn't satisfy all of rules
                            chosenAd = null;
                        }
                    } else {
                        int sum = 0;
                        for (Advertisement advertisement : listForRotating) {
                            if (advertisement.isActiveAt(time)
                                    && !advertisement.hasDefaultPriority()
                                    && !advertisement.isClicked()
                                    && !advertisement.isFrequencyLimited()
                                    && advertisement.isNetworkSatisfied(appContext)
                                    && advertisement.getId() != mLastShowTime) {
                                sum += advertisement.getPriority();
                                listChooseAds.add(advertisement);
                            }
                        }

                        if (!listChooseAds.isEmpty()) {
                            Random random = new Random();
                            int chance = random.nextInt(sum) + 1;
                            for (final Advertisement advertisement : listChooseAds) {
                                chance = chance - advertisement.getPriority();
                                if (chance <= 0) {
                                    chosenAd = advertisement;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }

        // Written even when nothing was chosen, including when ads can't show, so a failed choice
        // clears the previous cached ad.
        mCachedAd = chosenAd;
    }

    public final CallbackDispatcher getUpdateHandler() {
        return mUpdateHandler;
    }

    /**
     * The pending keyword ad is only passed through AdUtils.shouldShowAd here. The active, clicked
     * and frequency checks were applied when preloadAd chose it.
     */
    public final Advertisement getDisplayableAd(Context context) {
        Advertisement ret = AdsData.getInstance().getCurrentAd();

        if (isAdUsable(context, ret)) {
            return ret;
        }

        return AdUtils.shouldShowAd(context, mPendingAd) ? mPendingAd : null;
    }

    public final long getLastShowTime() {
        return mLastShowTime;
    }

    public final Advertisement getCachedAd() {
        return mCachedAd;
    }

    public final boolean isRequestAllowed() {
        // There are two gates: the daily cap, then the time since mLastRequestTime. E.g. a 60000
        // ms interval with the last request 30000 ms ago returns false. While mLastRequestTime is
        // still 0, the elapsed time is the whole epoch time, so the first request passes.
        if (mShownCount >= AdConfig.getInstance().getMaxDisplayAdsPerDay()) {
            return false;
        }

        long now = System.currentTimeMillis();
        long interval = now - mLastRequestTime;

        return interval >= AdConfig.getInstance().getDisplayIntervalMillis();
    }

    public final void markAdShown(long id) {
        // The cached ad is checked first, so when both slots hold the id only the cached one is
        // updated; an id in neither slot changes nothing.
        if (mCachedAd != null && mCachedAd.getId() == id) {
            mCachedAd.setLastClickTime(System.currentTimeMillis());
        } else if (mPendingAd != null && mPendingAd.getId() == id) {
            mPendingAd.setLastClickTime(System.currentTimeMillis());
        }
    }

    /**
     * Also empties AdsData; the shown count and times are kept.
     */
    public final void reset() {
        mPendingAd = null;
        mCachedAd = null;

        AdsData.getInstance().clear();
    }

    public final void dropPendingAd() {
        // Same effect as clearPendingAd.
        mPendingAd = null;
    }

    public final void clearCachedAd() {
        mCachedAd = null;
    }

    public final void setShownCount(int count) {
        mShownCount = count;
    }

    public final void setLastShowTime(long time) {
        mLastShowTime = time;
    }

    public final void setLastRequestTime(long time) {
        this.mLastRequestTime = time;
    }

    /**
     * Unlike setLastRequestTime, this also stores the time through AdUtils.setLastDisplayTime.
     */
    public final void recordRequestTime(Context context, long time) {
        this.mLastRequestTime = time;
        AdUtils.setLastDisplayTime(context, time);
    }

    /** The keyboard's names for the request and display checks. */
    public final boolean canRequestAds() {
        return isRequestAllowed();
    }

    public final boolean isReady() {
        return canShowAds();
    }

    public final Advertisement getCurrentAd(Context context) {
        return getDisplayableAd(context);
    }

    /** Chooses the next ad into the cache (getCachedAd). */
    public final void requestNextAd(Context context) {
        updateCachedAd(context);
    }

    /** Looks for a keyword ad in the collected words (see preloadAd). */
    public final void requestAds() {
        preloadAd(this);
    }

    /** The ad for the current target package; the words are matched by requestAds. */
    public final Advertisement getAdvertisement(Context context, String words) {
        return chooseAd(context, AdsWordBuffer.getInstance().getTypedWord());
    }
}
