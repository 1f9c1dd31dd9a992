/*
 * Takes the result of a video suite ad request and updates the shared suite state. An empty result
 * clears the loaded flag and reports failure code -4. A non-empty result sets the flag, reports
 * success and starts loading one roll view. Each callback catches its own exceptions.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.videorollview.ZAdsParentRollView;
import com.dorrivo.model.VideoSuiteAds;
import com.dorrivo.listener.VideoSuiteAdsListener;

class ZAdsVideoSuite$4 implements VideoSuiteAdsListener {
    final ZAdsVideoSuite suite;

    ZAdsVideoSuite$4( ZAdsVideoSuite suite ) {
        this.suite = suite;
    }

    @Override
    public void onEmptyAdsToShow() {
        Dorrivo.d(ZAdsVideoSuite.TAG, "onEmptyAdsToShow");
        try {
            this.suite.mAdsIsLoaded = false;
            if (this.suite.mAdsListener != null) {
                this.suite.mAdsListener.onAdsLoadFailed(-4);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsVideoSuite.TAG, "onEmptyAdsToShow", e);
        }
    }

    @Override
    public void onVideoSuiteAdsShow(VideoSuiteAds ads) {
        try {
            this.suite.mAdsVideoSuite = ads;
            // With no ad listener set, nothing else happens: the loaded flag keeps its old value
            // and no roll view is built.
            if (this.suite.mAdsListener != null) {
                // The result counts as empty when ads is null or all three roll lists are null or
                // of size zero; for example, an empty pre-roll list with one mid-roll ad counts as
                // loaded.
                if (ads == null || ((ads.preRollAds == null || ads.preRollAds.size() == 0) && ((ads.midRollAds == null || ads.midRollAds.size() == 0) && (ads.postRollAds == null || ads.postRollAds.size() == 0)))) {
                    this.suite.mAdsIsLoaded = false;
                    this.suite.mAdsListener.onAdsLoadFailed(-4);
                } else {
                    this.suite.mAdsIsLoaded = true;
                    this.suite.mAdsListener.onAdsLoadFinished();
                    // Only one roll view is built per call, chosen in the order pre, mid, post;
                    // for example, with pre-roll dismissed and mid-roll not, the mid-roll view is
                    // built and loaded.
                    if (!this.suite.mPreRollDismissed) {
                        this.suite.mAdsPreRollView = new ZAdsParentRollView(this.suite.mAdsContext, this.suite.mAdsVideoSuite.preRollAds, this.suite.mPreRollListener, this.suite.mAdsContentId);
                        this.suite.mAdsPreRollView.loadAdsRoll();
                    } else if (!this.suite.mMidRollDismissed) {
                        this.suite.mAdsMidRollView = new ZAdsParentRollView(this.suite.mAdsContext, this.suite.mAdsVideoSuite.midRollAds, this.suite.mMidRollListener, this.suite.mAdsContentId);
                        this.suite.mAdsMidRollView.loadAdsRoll();
                    } else if (!this.suite.mPostRollDismissed) {
                        this.suite.mAdsPostRollView = new ZAdsParentRollView(this.suite.mAdsContext, this.suite.mAdsVideoSuite.postRollAds, this.suite.mPostRollListener, this.suite.mAdsContentId);
                        this.suite.mAdsPostRollView.loadAdsRoll();
                    }
                }
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsVideoSuite.TAG, "onVideoSuiteAdsShow", e);
        }
    }
}
