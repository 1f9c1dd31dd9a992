/*
 * Relays partner banner view callbacks to the owning ZAdsBanner by changing its fields directly
 * and calling its scheduling, view-swap and tracking-check methods. A load failure increments a
 * shared retry counter, which decides between another immediate load attempt and reporting
 * failure. A successful load resets that counter and swaps the preloaded temp view into place. The
 * next and skip callbacks trigger a new load only when auto-refresh is on. Every callback calls
 * its superclass first and catches and logs its own exceptions, so nothing propagates back to the
 * partner view.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerViewListener;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoAudioBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoRichBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoVideoBanner;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.manager.RetryConfig;

class ZAdsBanner$1 extends ZAdsPartnerViewListener {
    /**
     * The banner whose state every callback reads and writes; it is set once in the constructor.
     */
    final ZAdsBanner banner;

    ZAdsBanner$1(ZAdsBanner zAdsBanner) {
        this.banner = zAdsBanner;
    }

    @Override
    public void onFailed(AdErrorType adErrorType) {
        super.onFailed(adErrorType);
        Dorrivo.d(ZAdsBanner.TAG, "onFailed");
        try {
            // The counter only grows here and is reset to 0 only in onLoaded, so the modulo check
            // gives up once per full cycle. For a limit of 3, failures 1 and 2 reschedule, failure
            // 3 reports -3, and failure 4 starts retrying again.
            this.banner.mAdsRetryCount = this.banner.mAdsRetryCount + 1;
            if (this.banner.mAdsRetryCount % RetryConfig.MAX_RETRY_COUNT == 0) {
                if (this.banner.mAdsListener != null) {
                    this.banner.mAdsListener.onAdsLoadFailed(-3);
                }
                // Cleared only when giving up; the retry branch leaves the active-view wait as it
                // was for the next attempt.
                this.banner.mAdsBannerActiveViewWaiting = false;
            } else {
                Dorrivo.d(ZAdsBanner.TAG, "onFailed and call schedule next");
                this.banner.scheduleRightNow();
            }
            // Runs on both branches after the retry decision and passes the partner's error type
            // on to the banner.
            this.banner.checkIfHaveError(adErrorType);
        } catch (Exception e) {
            Dorrivo.d(ZAdsBanner.TAG, "onFailed", e);
        }
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        Dorrivo.e(ZAdsBanner.TAG, "onLoaded");
        try {
            // A success resets the counter, so the next failure starts a fresh retry cycle.
            this.banner.mAdsRetryCount = 0;
            this.banner.mAdsIsLoaded = true;
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsLoadFinished();
            }
            // The old view is removed before the preloaded mTempBanner becomes mAttachedBanner and
            // is added, so only one ad view sits in the banner. The listener has already been told
            // that the load finished at this point.
            this.banner.removeAdsInBanner();
            this.banner.mAttachedBanner = this.banner.mTempBanner;
            this.banner.addAdsToBanner(this.banner.mAttachedBanner, null);
            // The border is applied after the new view is attached, using the banner's
            // mAdsBorderEnable flag.
            this.banner.setupStoke(this.banner.mAdsBorderEnable);
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onLoaded", e);
        }
    }

    @Override
    public void onNext() {
        super.onNext();
        Dorrivo.e(ZAdsBanner.TAG, "onNext");
        try {
            // Without auto-refresh the banner stays on the finished ad and no new load is
            // requested.
            if (this.banner.mAdsAutoRefresh) {
                this.banner.scheduleRightNow();
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onLoaded", e);
        }
    }

    @Override
    public void onSkipped() {
        super.onSkipped();
        try {
            if (!(this.banner.mAdsListener == null || this.banner.mAttachedBanner == null)) {
                // Rich banners report video stages. An attached view of any other type gets no
                // stage callback, but the auto-refresh step below still applies to it.
                if ((this.banner.mAttachedBanner instanceof ZAdsDorrivoVideoBanner) || (this.banner.mAttachedBanner instanceof ZAdsDorrivoRichBanner)) {
                    this.banner.mAdsListener.onAdsVideoStage(ZAdsVideoStage.SKIPPED);
                } else if (this.banner.mAttachedBanner instanceof ZAdsDorrivoAudioBanner) {
                    this.banner.mAdsListener.onAdsAudioStage(ZAdsAudioStage.SKIPPED);
                }
            }
            if (this.banner.mAdsAutoRefresh) {
                this.banner.scheduleRightNow();
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onLoaded", e);
        }
    }

    @Override
    public void onImpression() {
        super.onImpression();
        Dorrivo.d(ZAdsBanner.TAG, "onImpression");
        try {
            // The flag is set before the checks so that checkIfHaveInViewPort and
            // checkIfHaveImpression see the ad as awaiting active view.
            this.banner.mAdsBannerActiveViewWaiting = true;
            this.banner.checkIfHaveInViewPort();
            this.banner.checkIfHaveImpression();
        } catch (Exception e) {
            Dorrivo.d(ZAdsBanner.TAG, "onImpression", e);
        }
    }

    @Override
    public void onClicked() {
        super.onClicked();
        Dorrivo.d(ZAdsBanner.TAG, "onClicked");
        try {
            this.banner.checkIfHaveClick();
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onClicked", e);
        }
    }

    @Override
    public void onAction() {
        super.onAction();
        Dorrivo.d(ZAdsBanner.TAG, "onAction");
        try {
            this.banner.checkIfHaveAction();
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onClicked", e);
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        Dorrivo.d(ZAdsBanner.TAG, "onClosed");
        try {
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsClosed();
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onClosed", e);
        }
    }

    @Override
    public void onInteracted() {
        super.onInteracted();
        Dorrivo.d(ZAdsBanner.TAG, "onInteracted");
        try {
            if (this.banner.mAdsListener != null) {
                this.banner.mAdsListener.onAdsInteracted();
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsBanner.TAG, "onInteracted", e);
        }
    }
}
