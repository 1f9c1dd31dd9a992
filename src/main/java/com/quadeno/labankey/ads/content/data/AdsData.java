/*
 * Holds the in-memory index of ads the keyboard can show, which load rebuilds from AdsDb. Keyword
 * ads are keyed by lower-case and normalized keyword. Other ads are grouped by target package, or
 * kept in a list when they target no package, and start-input ads get their own package map and
 * fallback list. Before indexing, load drops ads whose version range or target user does not match
 * and copies display and click counts from the ad logs onto the matching ad objects.
 * getBestAdForPackage then picks a start-input ad through Advertisement's checks, which use those
 * counts and AdFrequencyTracker's sets.
 */
package com.quadeno.labankey.ads.content.data;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.ads.controller.AdsController;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.adlog.AdLog;
import com.quadeno.labankey.report.adlog.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsData {

    /**
     * Set to true only once load has finished; nothing sets it back to false.
     */
    private boolean initialized;
    /**
     * One entry per keyword form; when two ads share a keyword, the ad indexed later replaces the
     * earlier one.
     */
    private HashMap<String, Advertisement> keywordAds; // keyword ads
    private List<Advertisement> noneKeywordAds;
    private HashMap<String, ArrayList<Advertisement>> targetPackageAds; // targeted package ads for non keyword ads
    private List<Advertisement> noneTargetNoneKeywordAds; // All the ad that doesnt not contain any keywords or target packages.
    private Advertisement defaultAd;

    private HashMap<String, ArrayList<Advertisement>> startInputPackageAds;
    private List<Advertisement> startInputNoneTargetAds;

    private static AdsData instance;

    public static AdsData getInstance() {
        if (instance == null) {
            synchronized (AdsData.class) {
                if (instance == null) {
                    instance = new AdsData();
                }
            }
        }
        return instance;
    }

    public final boolean hasAnyAds() {
        return hasKeywordAds()
                || (noneKeywordAds != null && !noneKeywordAds.isEmpty())
                || (startInputNoneTargetAds != null && !startInputNoneTargetAds.isEmpty() || !startInputPackageAds.isEmpty());
    }

    public final boolean hasKeywordAds() {
        return keywordAds != null && !keywordAds.isEmpty();
    }

    private AdsData() {
        keywordAds = new HashMap<String, Advertisement>();
        noneKeywordAds = new ArrayList<>();

        targetPackageAds = new HashMap<>();
        noneTargetNoneKeywordAds = new ArrayList<>();

        startInputPackageAds = new HashMap<>();
        startInputNoneTargetAds = new ArrayList<>();
    }

    /**
     * Synchronized so that two loads do not interleave while the shared collections are cleared
     * and rebuilt.
     */
    public final synchronized void load(Context context) {
        // clean the old data
        keywordAds.clear();
        noneKeywordAds.clear();
        targetPackageAds.clear();
        noneTargetNoneKeywordAds.clear();
        defaultAd = null;

        startInputPackageAds.clear();
        startInputNoneTargetAds.clear();

        // retrieve data in db and load local data.
        List<AdLog> logList = AdsDb.getInstance(context).getAdLogs(System.currentTimeMillis());
        List<AdLog> notSyncLogList = AdsDb.getInstance(context).getNotSyncedAdLogs(System.currentTimeMillis());
        if (!notSyncLogList.isEmpty()) {
            logList.addAll(notSyncLogList);
        }
        // Version code of the keyboard package, compared with each ad's min and max bounds in
        // matchesLbkeyVersion.
        int labankeyVersion = LoggerUtils.getVersionCode(context, "com.quadeno.inputmethod.labankey");
        List<Advertisement> ads = AdsDb.getInstance(context).getKeywordAds();

        int size = ads.size();
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = size - 1; i >= 0; --i) {
            Advertisement ad = ads.get(i);
            if (!ad.matchesLbkeyVersion(labankeyVersion) || !ad.matchesUser(context)) { // filter version first
                ads.remove(i);
            }
        }

        // Replaces the list object with the database result rather than refilling the cleared
        // list.
        noneKeywordAds = AdsDb.getInstance(context).getNoneKeywordAds();
        size = noneKeywordAds.size();
        for (int i = size - 1; i >= 0; --i) {
            Advertisement ad = noneKeywordAds.get(i);
            if (!ad.matchesLbkeyVersion(labankeyVersion) || !ad.matchesUser(context)) {
                noneKeywordAds.remove(i);
            }
        }

        defaultAd = AdsDb.getInstance(context).getDefaultAd();
        // filter defaultAd version
        if (defaultAd != null && (!defaultAd.matchesLbkeyVersion(labankeyVersion) || !defaultAd.matchesUser(context))) {
            defaultAd = null;
        }

        // analyze displayedTime of ads
        for (int i = 0; i < logList.size(); ++i) {
            AdLog adLog = logList.get(i);
            final int id = adLog.getAdId();
            final int displayedTime = adLog.getDisplayedTime();
            final int clickCount = adLog.getClickCount();
            if (displayedTime == 0) {
                continue;
            }

            // Keyword ads are searched first; the non-keyword list is checked only when no keyword
            // ad has the id.
            boolean found = false;
            for (Advertisement ad : ads) {
                if (ad.getId() == id) {
                    found = true;
                    ad.setDisplayedTime(displayedTime);
                    ad.addClickedCount(clickCount);
                    break;
                }
            }
            if (!found) {
                for (Advertisement ad : noneKeywordAds) {
                    if (ad.getId() == id) {
                        ad.setDisplayedTime(displayedTime);
                        ad.addClickedCount(clickCount);
                        break;
                    }
                }
            }
        }

        // prepare keyword based ads
        if (ads != null && !ads.isEmpty()) {
            for (Advertisement ad : ads) {
                for (String keyword : ad.getKeywords()) {
                    if (!TextUtils.isEmpty(keyword)) {
                        // Each keyword is stored lower-cased and, when it differs, in normalized
                        // form too, so getKeywordAd must be given one of those exact forms.
                        final String lowerKey = keyword.toLowerCase();
                        keywordAds.put(lowerKey, ad);
                        final String normFormKey = LabanKeyUtils.normalize(lowerKey);
                        if (!lowerKey.equals(normFormKey)) {
                            keywordAds.put(normFormKey, ad); //add normalization form for searching
                        }
                    }
                }
            }
        }

        // prepare package based ads
        if (noneKeywordAds != null && !noneKeywordAds.isEmpty()) {
            // An ad that targets several packages is added to each package's list, so the same
            // object can sit in many lists.
            for (Advertisement ad : noneKeywordAds) {
                List<String> packages = ad.getTargetAppPackages();
                if (packages != null && !packages.isEmpty()) {
                    // add all ads that target app package
                    if (packages != null && !packages.isEmpty()) {
                        for (String pck : packages) {
                            if (targetPackageAds.containsKey(pck)) {
                                targetPackageAds.get(pck).add(ad);
                            } else {
                                ArrayList<Advertisement> packageAds = new ArrayList<Advertisement>();
                                packageAds.add(ad);
                                targetPackageAds.put(pck, packageAds);
                            }
                        }
                    }
                } else {
                    // the ads that no target package and keywords.
                    noneTargetNoneKeywordAds.add(ad);
                }
            }
        }

        // Start-input ads are used as returned and are not filtered by version or user here;
        // getBestAdForPackage checks the user later.
        List<Advertisement> startInputAds = AdsDb.getInstance(context).getStartInputAds();
        fillStartInputAds(startInputAds);
        initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Mirrors the package grouping in load: ads with packages go into one list per package, and
     * the rest go into the no-target list.
     */
    private void fillStartInputAds(List<Advertisement> ads) {
        if (ads != null && !ads.isEmpty()) {
            for (Advertisement ad : ads) {
                List<String> packages = ad.getTargetAppPackages();
                if (packages != null && !packages.isEmpty()) {
                    // add all ads that target app package
                    if (!packages.isEmpty()) {
                        for (String pck : packages) {
                            if (startInputPackageAds.containsKey(pck)) {
                                startInputPackageAds.get(pck).add(ad);
                            } else {
                                ArrayList<Advertisement> packageAds = new ArrayList<Advertisement>();
                                packageAds.add(ad);
                                startInputPackageAds.put(pck, packageAds);
                            }
                        }
                    }
                } else {
                    // the ads that no target package and keywords.
                    startInputNoneTargetAds.add(ad);
                }
            }
        }
    }

    /**
     * get all ads that target package.
     */
    public final ArrayList<Advertisement> getTargetPackageAds(String packageName) {
        // Returns null for an empty name or for a package that no ad targets.
        return TextUtils.isEmpty(packageName) ? null : targetPackageAds.get(packageName);
    }

    /**
     * Picks one start-input ad for the package. The ad must be active, showable, matching user and
     * network, and neither throttled nor frequency-limited. Among several ads the highest priority
     * wins, and on a tie the earlier ad stays. Among several ads, one with the excluded id is never
     * picked; a package's only ad is not excluded.
     */
    public final Advertisement getBestAdForPackage(Context context, String packageName) {
        Advertisement bestAd = null;

        ArrayList<Advertisement> ads = TextUtils.isEmpty(packageName) ? null : startInputPackageAds.get(packageName);
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        long currentTime = System.currentTimeMillis();
        // check single ad case
        if (ads.size() == 1) {
            Advertisement ad = ads.get(0);
            if (ad.isActiveAt(currentTime) && AdUtils.canShowAd(context, ad) && ad.matchesUser(context)
                    && ad.matchesNetwork(context)) {
                return ad.isThrottled() || ad.isFrequencyLimited() ? null : ad;
            }
        }

        // check multiple ads case
        for (Advertisement ad : ads) {
            // Example with priorities 2, 5, 5: the first ad becomes best, the second replaces it
            // because 2 < 5, and the third does not because 5 < 5 is false.
            if (ad.isActiveAt(currentTime)
                    && !ad.isThrottled() && !ad.isFrequencyLimited() && ad.matchesNetwork(context)) { // skip ads in throttle time or limited by frequency
                if (bestAd == null && ad.getId() != AdsController.getInstance().getExcludedAdId()
                        && AdUtils.canShowAd(context, ad) && ad.matchesUser(context)) {
                    bestAd = ad;
                } else if (bestAd != null && bestAd.getPriority() < ad.getPriority()
                        && ad.getId() != AdsController.getInstance().getExcludedAdId()
                        && AdUtils.canShowAd(context, ad) && ad.matchesUser(context)) {
                    bestAd = ad;
                }
            }
        }

        return bestAd;
    }

    public final Advertisement getKeywordAd(String keyword) {
        // Exact lookup that returns null when no ad has this key.
        return keywordAds.get(keyword);
    }

    public final Advertisement getDefaultAd() {
        // Null when no default ad is stored or when it failed the version or user filter in load.
        return defaultAd;
    }

    public final List<Advertisement> getNoneTargetNoneKeywordAds() {
        return noneTargetNoneKeywordAds;
    }

    public final List<Advertisement> getStartInputNoneTargetAds() {
        return startInputNoneTargetAds;
    }

    @Override
    public String toString() {
        return "AdsData{" +
                "mInited=" + initialized +
                ", mKeywordAdsMap=" + keywordAds +
                ", mNoneKeywordAds=" + noneKeywordAds +
                ", mTargetPackageAdsMap=" + targetPackageAds +
                ", mNoneTargetPackageAndNoneKeyWordAds=" + noneTargetNoneKeywordAds +
                '}';
    }
}
