/*
 * Runnable that tears down the ad content view through ViewCleaner and then clears the activity's
 * reference to it.
 */
package com.dorrivo.ads;

import com.dorrivo.view.ViewCleaner;

class ZAdsActivity$29 implements Runnable {
    final  ZAdsActivity activity;

    ZAdsActivity$29(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ViewCleaner.destroy(this.activity.mAdsContentView);
        this.activity.mAdsContentView = null;
    }
}
