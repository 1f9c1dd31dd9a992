/*
 * Handles post-roll events for the suite it holds: a load sets the suite's post-roll ready flag,
 * and start, completion and error events go on to the suite's public post-roll listener if one is
 * set.
 */
package com.dorrivo.ads;

class ZAdsVideoSuite$3 extends ZAdsVideoSuiteListener {
    final ZAdsVideoSuite suite;

    ZAdsVideoSuite$3( ZAdsVideoSuite suite ) {
        this.suite = suite;
    }

    @Override
    public void onAdsRollEvent(int event) {
        super.onAdsRollEvent(event);
        switch (event) {
            case ZAdsVideoSuiteListener.EVENT_LOADED /*0*/:
                this.suite.mPostRollReady = true;
                break;
            case ZAdsVideoSuiteListener.EVENT_STARTED /*1*/:
                if (this.suite.mPostRollPublicListener != null) {
                    this.suite.mPostRollPublicListener.onAdsRollEvent(event);
                }
                break;
            case ZAdsVideoSuiteListener.EVENT_COMPLETED /*2*/:
            case ZAdsVideoSuiteListener.EVENT_ERROR /*-1*/:
                if (this.suite.mPostRollPublicListener != null) {
                    this.suite.mPostRollPublicListener.onAdsRollEvent(event);
                }
                break;
            // A click (3) or any other code is dropped here, neither recorded nor forwarded.
            default:
        }
    }
}
