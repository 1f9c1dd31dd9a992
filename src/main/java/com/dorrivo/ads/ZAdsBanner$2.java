/*
 * Relays VAST video player callbacks to the owning banner and turns them into load results,
 * listener stages and tracking-URL hits. A non-null load result shows the preloaded view and arms
 * impression and active-view waiting. A null result counts as a failure under the same retry
 * counter and MAX_RETRY_COUNT modulo rule that the partner listener uses. Click, impression, event
 * and error callbacks forward their URL lists to the ImpressionTracker singleton, tagged with the
 * banner's mAdsContentId where the overload takes one. Every callback catches and logs its own
 * exceptions.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.data.AdData;
import com.dorrivo.listener.VastListener;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.manager.RetryConfig;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;

import java.util.List;

class ZAdsBanner$2 implements VastListener {
    final ZAdsBanner banner;

    ZAdsBanner$2(ZAdsBanner zAdsBanner) {
        this.banner = zAdsBanner;
    }

    @Override
    public void onVastLoadFinished(VastModel vastResult) {
        Dorrivo.d(ZAdsBanner.TAG, "onVastLoadFinished");
        try {
            // A null model is handled like a failed load: the counter is bumped, and the attempt
            // is either rescheduled or, on each multiple of MAX_RETRY_COUNT, reported as -3 with
            // the active-view wait cleared.
            if (vastResult == null) {
                Dorrivo.d(ZAdsBanner.TAG, "onVastLoadFinished but invalid");
                this.banner.mAdsRetryCount = this.banner.mAdsRetryCount + 1;
                if (this.banner.mAdsRetryCount % RetryConfig.MAX_RETRY_COUNT == 0) {
                    if (this.banner.mAdsListener != null) {
                        this.banner.mAdsListener.onAdsLoadFailed(-3);
                    }
                    this.banner.mAdsBannerActiveViewWaiting = false;
                    return;
                }
                Dorrivo.d(ZAdsBanner.TAG, "onVastLoadFinished but invalid, call schedule next");
                this.banner.scheduleRightNow();
                return;
            }
            this.banner.mAdsIsLoaded = true;
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsLoadFinished();
            }
            this.banner.removeAdsInBanner();
            this.banner.mAttachedBanner = this.banner.mTempBanner;
            this.banner.addAdsToBanner(this.banner.mAttachedBanner, null);
            this.banner.setupStoke(this.banner.mAdsBorderEnable);
            // The model's impression URLs are stored on the banner rather than fired now. Setting
            // both waiting flags before the two checks lets the banner decide when the ad is in
            // view and when impressions are due.
            this.banner.mAdsVastOrLanmelixImpressionWaiting = vastResult.getImpressionUrls();
            this.banner.mAdsBannerActiveViewWaiting = true;
            this.banner.mAdsVastOrLanmelixActiveViewWaiting = true;
            this.banner.checkIfHaveInViewPort();
            this.banner.checkIfHaveImpression();
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onVastLoadFinished", e);
        }
    }

    @Override
    public void onVastImpression(List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onVastImpression");
        if (list != null) {
            try {
                // Null and empty lists are both skipped, so the tracker only receives lists that
                // hold at least one URL.
                if (list.size() != 0) {
                    ImpressionTracker.getInstance().track(list, this.banner.mAdsContentId);
                }
            } catch (Exception e) {
                Dorrivo.e(ZAdsBanner.TAG, "onVastImpression", e);
            }
        }
    }

    @Override
    public void onVastClick(String str, List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onVastClick");
        try {
            if (!(list == null || list.size() == 0)) {
                ImpressionTracker.getInstance().track(list, this.banner.mAdsContentId);
            }
            // A non-empty click target is tracked together with the AdData's trackingUrls when
            // mAdsData is an AdData; otherwise it is tracked on its own with the content id.
            if (!(str == null || str.length() == 0)) {
                if (this.banner.mAdsData instanceof AdData) {
                    ImpressionTracker.getInstance().track(((AdData) this.banner.mAdsData).trackingUrls, str, this.banner.mAdsContentId);
                } else {
                    ImpressionTracker.getInstance().track(str, this.banner.mAdsContentId);
                }
            }
            // Runs for every click, even when both the list and the click target were empty.
            this.banner.reportActiveView(true);
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onVastClick", e);
        }
    }

    @Override
    public void onVastEvent(VastEvent vastEvent, List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onVastEvent: " + vastEvent);
        try {
            // Tracking URLs are fired for any event, including events that are not mapped to a
            // stage below.
            if (!(list == null || list.size() == 0)) {
                ImpressionTracker.getInstance().track(list, this.banner.mAdsContentId);
            }
            // Only start, pause, resume, complete and close map to video stages; any other event
            // produces tracking hits only.
            if (vastEvent == VastEvent.start) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.STARTED);
                }
            } else if (vastEvent == VastEvent.pause) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.PAUSED);
                }
            } else if (vastEvent == VastEvent.resume) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.RESUMED);
                }
            } else if (vastEvent == VastEvent.complete) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.COMPLETED);
                }
            } else if (vastEvent == VastEvent.close && this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.CLOSED);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onVastEvent", e);
        }
    }

    @Override
    public void onVastError(String str, List<String> list) {
        Dorrivo.d(ZAdsBanner.TAG, "onVastError");
        try {
            this.banner.mAdsRetryCount = this.banner.mAdsRetryCount + 1;
            // Unlike the null load result path, this path does not clear
            // mAdsBannerActiveViewWaiting when giving up.
            if (this.banner.mAdsRetryCount % RetryConfig.MAX_RETRY_COUNT == 0) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsLoadFailed(-3);
                }
            } else {
                Dorrivo.d(ZAdsBanner.TAG, "onVastError and call schedule next");
                this.banner.scheduleRightNow();
            }
            // The ERROR stage is sent on every error, whether the attempt was rescheduled or
            // reported as failed.
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.ERROR);
            }
            if (!(list == null || list.size() == 0)) {
                // Error URLs go through the overload that takes the error string and the list,
                // without the content id.
                ImpressionTracker.getInstance().track(str, list);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onVastError", e);
        }
    }
}
