package com.android.inputmethod.keyboard.gesture_tip;

import android.view.View;
import android.view.ViewTreeObserver;

import com.android.inputmethod.keyboard.KeyboardTipOverlayView;

class GestureTipStructureAndUtils$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final GestureTipStructureAndUtils owner;
    final ViewTreeObserver observer;
    final KeyboardTipOverlayView tipView;
    final View contentView;

    GestureTipStructureAndUtils$1(GestureTipStructureAndUtils owner, ViewTreeObserver observer, KeyboardTipOverlayView tipView, View contentView) {
        this.owner = owner;
        this.observer = observer;
        this.tipView = tipView;
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before calling setUpTip so it runs once, even though later layouts fire
        // again, including the one the subclass requests.
        observer.removeOnGlobalLayoutListener(this);
        owner.setUpTip(tipView, contentView);
    }
}
