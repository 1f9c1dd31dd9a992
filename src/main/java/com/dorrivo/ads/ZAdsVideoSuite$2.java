/*
 * Handles mid-roll events for the suite it holds: a load sets the suite's mid-roll ready flag, and
 * start, completion and error events go on to the suite's public mid-roll listener if one is set.
 */
package com.dorrivo.ads;

class ZAdsVideoSuite$2 extends ZAdsVideoSuiteListener {
    final ZAdsVideoSuite suite;

    ZAdsVideoSuite$2( ZAdsVideoSuite suite ) {
        this.suite = suite;
    }

    @Override
    public void onAdsRollEvent(int event) {
        super.onAdsRollEvent(event);
        switch (event) {
            case ZAdsVideoSuiteListener.EVENT_LOADED /*0*/:
                this.suite.mMidRollReady = true;
                break;
            case ZAdsVideoSuiteListener.EVENT_STARTED /*1*/:
                if (this.suite.mMidRollPublicListener != null) {
                    this.suite.mMidRollPublicListener.onAdsRollEvent(event);
                }
                break;
            case ZAdsVideoSuiteListener.EVENT_COMPLETED /*2*/:
            case ZAdsVideoSuiteListener.EVENT_ERROR /*-1*/:
                if (this.suite.mMidRollPublicListener != null) {
                    this.suite.mMidRollPublicListener.onAdsRollEvent(event);
                }
                break;
            // A click (3) or any other code is dropped here, neither recorded nor forwarded.
            default:
        }
    }
}
