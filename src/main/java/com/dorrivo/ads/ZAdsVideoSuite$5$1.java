/*
 * Performs one delayed retry after a still-initializing failure.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;

class ZAdsVideoSuite$5$1 implements Runnable {
    final ZAdsVideoSuite$5 this$1;

    ZAdsVideoSuite$5$1( ZAdsVideoSuite$5 this$1 ) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        Dorrivo.e(ZAdsVideoSuite.TAG, "onFailed with SDK_INIT_WAITING #" + this.this$1.suite.mAdsWaitingCount);
        // The attempt is counted before loadAds, so a later failure sees the raised count and
        // stops at the limit.
        this.this$1.suite.mAdsWaitingCount = this.this$1.suite.mAdsWaitingCount + 1;
        this.this$1.suite.loadAds();
    }
}
