/*
 * Click handler that only closes the ad activity, with no listener callback or tracking.
 */
package com.dorrivo.ads;

import android.view.View;

class ZAdsActivity$3 implements View.OnClickListener {
    final  ZAdsActivity activity;

    ZAdsActivity$3(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
