/*
 * Runnable that makes the close button view visible; if the view cannot be found or shown, the
 * error is logged under the onCreate tag instead of being thrown.
 */
package com.dorrivo.ads;

import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;

class ZAdsActivity$2 implements Runnable {
    final  ZAdsActivity activity;

    ZAdsActivity$2(ZAdsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.findViewById(R.id.zad__close_btn).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Dorrivo.e(ZAdsActivity.TAG, "onCreate", e);
        }

    }
}
