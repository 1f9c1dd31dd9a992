package com.android.inputmethod.keyboard.gesture_tip;

import android.view.View;
import android.view.ViewTreeObserver;

class GestureTips$1$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final GestureTips$1 owner;
    final View view;

    GestureTips$1$1(GestureTips$1 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // One-shot. It waits for the layout requested in setUpTip so the new positions apply
        // before the animation starts.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        owner.startAnimation();
    }
}
