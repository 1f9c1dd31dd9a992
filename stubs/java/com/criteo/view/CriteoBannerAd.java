/* Stand-in for the old Criteo SDK (com.criteo.Criteo; no registry here serves it): a request
 * fetches nothing, so no ad is shown. */
package com.criteo.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.criteo.Criteo;

public class CriteoBannerAd extends LinearLayout {
    public CriteoBannerAd(Context context) {
        super(context);
    }

    public void OnCriteoAdInitialization(Context context, int zoneId, Criteo.OnCriteoAdListener listener) {
    }

    public void requestAd() {
    }

    public void displayAd() {
    }
}
