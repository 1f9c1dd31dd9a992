/*
 * Click handler that tells the ads listener the ad was opened, when a listener is set, then runs
 * the activity's click check; exceptions are ignored.
 */
package com.dorrivo.ads;

import android.view.View;

class ZAdsActivity$27 implements View.OnClickListener {
    final  ZAdsActivity activity;

    ZAdsActivity$27(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            if(ZAdsActivity.mAdsListener != null) {
                ZAdsActivity.mAdsListener.onAdsOpened();
            }

            this.activity.checkIfHaveClick();
        } catch (Exception e) {
        }

    }
}
