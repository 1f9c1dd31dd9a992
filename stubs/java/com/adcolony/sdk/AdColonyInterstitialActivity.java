/* Stand-in, written for the build, for AdColonyInterstitialActivity of the AdColony ads SDK (com.adcolony):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Full-screen activity of an AdColony ad. The ad module is not part of this project, so the
 * activity closes at once and tells the ad's listener it was closed.
 */
public class AdColonyInterstitialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdColonyInterstitial ad = a.a().f();
        a.a().b(false);
        if (ad != null && ad.a() != null) {
            ad.a().onClosed(ad);
        }
        finish();
    }
}
