/*
 * Passes each animated float from the pulse and radius animators to VoiceView.setRadius; the cast
 * needs a float animator.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.animation.ValueAnimator;

public final class VoiceViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VoiceView voiceView;
    public VoiceViewUpdateListener(VoiceView voiceView) {
        this.voiceView = voiceView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.voiceView.setRadius((Float) animation.getAnimatedValue());
    }
}
