/*
 * Handles the outcome of an ad load for the suite. On success it clears both retry counters and
 * requests the ad schedule. On failure it either schedules a retry or passes the error code to the
 * suite's ad listener. Retries run through Runnables that raise a counter and call loadAds again,
 * so the counters cap consecutive failures until a success resets them.
 */
package com.dorrivo.ads;

import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdsLoadListener;
import com.dorrivo.manager.RetryConfig;
import com.dorrivo.core.ImpressionTracker;

class ZAdsVideoSuite$5 implements AdsLoadListener {
    final ZAdsVideoSuite suite;

    ZAdsVideoSuite$5( ZAdsVideoSuite suite ) {
        this.suite = suite;
    }

    @Override
    public void onAdsLoadFinished() {
        try {
            this.suite.mAdsWaitingCount = 0;
            this.suite.mAdsReloadCount = 0;
            ImpressionTracker.getInstance().loadSchedule(this.suite.mAdsZoneId, this.suite.mAdsScheduleListener);
        } catch (Exception e) {
            Dorrivo.e(ZAdsVideoSuite.TAG, "onLoaded", e);
        }
    }

    @Override
    public void onAdsLoadFailed(int errorCode) {
        try {
            if (errorCode == -5) {
                // SDK still initializing: retry after a delay, up to a limit
                if (this.suite.mAdsWaitingCount < RetryConfig.MAX_WAITING_COUNT) {
                    // A Handler made with no arguments posts to the calling thread's Looper, so
                    // the retry runs on this thread.
                    new Handler().postDelayed(new ZAdsVideoSuite$5$1( this), RetryConfig.WAITING_DELAY);
                } else if (this.suite.mAdsListener != null) {
                    this.suite.mAdsListener.onAdsLoadFailed(errorCode);
                }
            } else if (errorCode == -1) {
                // SDK init failed: re-init and reload, up to a limit
                if (this.suite.mAdsReloadCount < RetryConfig.MAX_RELOAD_COUNT) {
                    Dorrivo.initSdk(this.suite.mAdsContext);
                    new Handler().postDelayed(new ZAdsVideoSuite$5$2( this), RetryConfig.RELOAD_DELAY);
                } else if (this.suite.mAdsListener != null) {
                    this.suite.mAdsListener.onAdsLoadFailed(errorCode);
                }
            } else if (this.suite.mAdsListener != null) {
                // Any other code is forwarded at once, without a retry.
                this.suite.mAdsListener.onAdsLoadFailed(errorCode);
            }
        } catch (Exception e) {
            Dorrivo.e(ZAdsVideoSuite.TAG, "onFailed", e);
        }
    }
}
