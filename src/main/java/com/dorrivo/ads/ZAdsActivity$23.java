/*
 * Touch listener that returns true for move events (action 2, ACTION_MOVE), consuming drags; taps
 * and other actions reach the view.
 */
package com.dorrivo.ads;

import android.view.MotionEvent;
import android.view.View;

class ZAdsActivity$23 implements View.OnTouchListener {
    final  ZAdsActivity activity;

    ZAdsActivity$23(ZAdsActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return event.getAction() == 2;
    }
}
