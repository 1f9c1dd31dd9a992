/*
 * Turns LANMELIX player results and events into banner state changes, audio-stage notifications
 * and tracking hits. A non-null result swaps the preloaded mTempBanner in as the attached view. It
 * also stores the result's impression URLs so that the banner's in-viewport and impression checks
 * can fire them later. A null result or an error bumps mAdsRetryCount and then either reschedules
 * a load or reports -3. Impression, click and event URL lists go to the ImpressionTracker
 * singleton together with the banner's mAdsContentId.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.media.lanmelix.LanmelixEvent;
import com.dorrivo.media.lanmelix.LanmelixResult;
import com.dorrivo.model.data.AdData;
import com.dorrivo.listener.LanmelixListener;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.manager.RetryConfig;

import java.util.List;

/**
 * Relays LANMELIX audio callbacks to the owning banner, mirroring the VAST listener but reporting
 * audio stages. Failures share the same retry counter and MAX_RETRY_COUNT rule, and every callback
 * catches and logs its own exceptions.
 */
class ZAdsBanner$3 implements LanmelixListener {
    /**
     * The banner whose fields and methods every callback here uses; it is set once in the
     * constructor.
     */
    final ZAdsBanner banner;

    ZAdsBanner$3(ZAdsBanner zAdsBanner) {
        this.banner = zAdsBanner;
    }

    @Override
    public void onLanmelixLoadFinished(LanmelixResult lanmelixResult) {
        Dorrivo.d(ZAdsBanner.TAG, "onLanmelixLoadFinished");
        try {
            // Treated as a failed load. For a limit of 3, null results 1 and 2 call
            // scheduleRightNow, and result 3 reports -3 and clears the active-view wait. Counting
            // continues from there, since nothing in this listener resets the counter.
            if (lanmelixResult == null) {
                Dorrivo.d(ZAdsBanner.TAG, "onLanmelixLoadFinished but invalid");
                this.banner.mAdsRetryCount = this.banner.mAdsRetryCount + 1;
                if (this.banner.mAdsRetryCount % RetryConfig.MAX_RETRY_COUNT == 0) {
                    if (this.banner.mAdsListener != null) {
                        this.banner.mAdsListener.onAdsLoadFailed(-3);
                    }
                    this.banner.mAdsBannerActiveViewWaiting = false;
                    return;
                }
                Dorrivo.d(ZAdsBanner.TAG, "onLanmelixLoadFinished but invalid, call schedule next");
                this.banner.scheduleRightNow();
                return;
            }
            // mAdsIsLoaded and the listener are updated before the view swap, so the listener
            // hears of the load while the old view is still attached.
            this.banner.mAdsIsLoaded = true;
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsLoadFinished();
            }
            this.banner.removeAdsInBanner();
            this.banner.mAttachedBanner = this.banner.mTempBanner;
            this.banner.addAdsToBanner(this.banner.mAttachedBanner, null);
            this.banner.setupStoke(this.banner.mAdsBorderEnable);
            // Both waiting flags are armed before checkIfHaveInViewPort and checkIfHaveImpression
            // run, so those checks see pending impression URLs and a pending active view.
            this.banner.mAdsVastOrLanmelixImpressionWaiting = lanmelixResult.getImpressionUrls();
            this.banner.mAdsBannerActiveViewWaiting = true;
            this.banner.mAdsVastOrLanmelixActiveViewWaiting = true;
            this.banner.checkIfHaveInViewPort();
            this.banner.checkIfHaveImpression();
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onLanmelixLoadFinished", e);
        }
    }

    @Override
    public void onLanmelixError(String str, List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onLanmelixError");
        try {
            this.banner.mAdsRetryCount = this.banner.mAdsRetryCount + 1;
            // Giving up here reports -3 but leaves mAdsBannerActiveViewWaiting as it was.
            if (this.banner.mAdsRetryCount % RetryConfig.MAX_RETRY_COUNT == 0) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsLoadFailed(-3);
                }
            } else {
                Dorrivo.d(ZAdsBanner.TAG, "onLanmelixError and call schedule next");
                this.banner.scheduleRightNow();
            }
            // ERROR is reported after the retry decision on both branches.
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.ERROR);
            }
            if (!(list == null || list.size() == 0)) {
                // The error string and the URL list go through the tracker overload that takes no
                // content id.
                ImpressionTracker.getInstance().track(str, list);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onLanmelixError", e);
        }
    }

    @Override
    public void onLanmelixImpression(List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onLanmelixImpression");
        if (list != null) {
            try {
                // An empty list is skipped, so the tracker is only called with at least one URL.
                if (list.size() != 0) {
                    ImpressionTracker.getInstance().track(list, this.banner.mAdsContentId);
                }
            } catch (Exception e) {
                Dorrivo.e(ZAdsBanner.TAG, "onLanmelixImpression", e);
            }
        }
    }

    public void onLanmelixClick(String str, List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onLanmelixClick");
        try {
            if (!(list == null || list.size() == 0)) {
                ImpressionTracker.getInstance().track(list, this.banner.mAdsContentId);
            }
            // The click target is tracked with the AdData trackingUrls when mAdsData is an AdData,
            // and otherwise alone. The active view is then reported with true on every click.
            if (!(str == null || str.length() == 0)) {
                if (this.banner.mAdsData instanceof AdData) {
                    ImpressionTracker.getInstance().track(((AdData) this.banner.mAdsData).trackingUrls, str, this.banner.mAdsContentId);
                } else {
                    ImpressionTracker.getInstance().track(str, this.banner.mAdsContentId);
                }
            }
            this.banner.reportActiveView(true);
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onLanmelixClick", e);
        }
    }

    @Override
    public void onLanmelixEvent(LanmelixEvent lanmelixEvent, List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onLanmelixEvent: " + lanmelixEvent);
        try {
            // URLs are fired for any event before it is mapped; events other than the five below
            // yield tracking hits only.
            if (!(list == null || list.size() == 0)) {
                ImpressionTracker.getInstance().track(list, this.banner.mAdsContentId);
            }
            if (lanmelixEvent == LanmelixEvent.start) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.STARTED);
                }
            } else if (lanmelixEvent == LanmelixEvent.pause) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.PAUSED);
                }
            } else if (lanmelixEvent == LanmelixEvent.resume) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.RESUMED);
                }
            } else if (lanmelixEvent == LanmelixEvent.complete) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.COMPLETED);
                }
            } else if (lanmelixEvent == LanmelixEvent.close && this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.CLOSED);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onVastEvent", e);
        }
    }
}
