/*
 * Runnable that only finishes the ad activity when it runs.
 */
package com.dorrivo.ads;

class ZAdsActivity$32 implements Runnable {
    final  ZAdsActivity activity;

    ZAdsActivity$32(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
