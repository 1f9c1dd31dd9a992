/*
 * Touch listener that consumes only move events (action 2, MotionEvent.ACTION_MOVE), so drags are
 * swallowed while taps reach the view.
 */
package com.dorrivo.ads;

import android.view.MotionEvent;
import android.view.View;

class ZAdsActivity$10 implements View.OnTouchListener {
    final  ZAdsActivity activity;

    ZAdsActivity$10(ZAdsActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return event.getAction() == 2;
    }
}
