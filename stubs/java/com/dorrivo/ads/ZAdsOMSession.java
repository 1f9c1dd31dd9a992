/* Stand-in, written for the build, for ZAdsOMSession of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads;

import android.app.Activity;
import android.view.View;

import com.aldevio.avid.library.adcolony.session.AvidAdSessionManager;
import com.aldevio.avid.library.adcolony.session.AvidDisplayAdSession;
import com.aldevio.avid.library.adcolony.session.ExternalAvidAdSessionContext;
import com.dorrivo.model.AdInfo;

/**
 * Viewability measurement of a full-screen ad (test devices only): an AVID display session the
 * ad's view is registered in, ended with the activity.
 */
class ZAdsOMSession {
    private final Activity mActivity;
    private AvidDisplayAdSession mSession = null;

    ZAdsOMSession(Activity activity) {
        mActivity = activity;
    }

    void registerAdView(View adView, AdInfo adInfo) {
        if (mSession == null) {
            String reference = adInfo != null && adInfo.campaignId != null ? adInfo.campaignId : "";
            mSession = AvidAdSessionManager.createDisplayAdSession(mActivity, new ExternalAvidAdSessionContext(reference));
        }
        mSession.registerAdView(adView, mActivity);
    }

    void end() {
        if (mSession != null) {
            mSession.end();
            mSession = null;
        }
    }
}
