/*
 * Plays a reward dialog's celebration when the dialog appears. The reward image pops in from
 * near-zero scale with an overshoot, and after a short delay confetti streams from the dialog's
 * konfettiView.
 */
package com.quadeno.labankey.gamification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.quadeno.inputmethod.labankey.R;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public final class KonfettiOnShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;

    public KonfettiOnShowListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        View layout = this.dialog.findViewById(R.id.reward_unlocked_image);
        // The image starts just above zero scale, and the animation grows it to full size over 350
        // ms, overshooting slightly before it settles.
        layout.setScaleX(0.0001f);
        layout.setScaleY(0.0001f);
        layout.animate().scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator()).setDuration(350);
        KonfettiView konfettiView = ((Dialog) dialog).findViewById(R.id.konfettiView);

        ParticleSystem konfetti = konfettiView.build();

        konfetti.addColors(0xffFFFF00, 0xff00FF00,0xffFF00FF);
        // All directions, speed 1-5, fading out after two seconds.
        konfetti.setDirection(0.0, 359.0);
        konfetti.setSpeed(1f, 5f);
        konfetti.setFadeOutEnabled(true);
        konfetti.setTimeToLive(2000L);
        konfetti.addShapes(Shape.RECT, Shape.CIRCLE, Shape.CIRCLE);
        konfetti.addSizes(new Size(12, 5f));
        // The emitter sits 50 pixels beyond the view's bottom-right corner, using the view size at
        // the moment the dialog is shown.
        konfetti.setPosition(konfettiView.getWidth() + 50f, konfettiView.getHeight() + 50f);

        // After 300 ms the emitter streams 200 particles per second for 3 seconds. The no-argument
        // Handler posts to the looper of the thread that runs onShow.
        new Handler().postDelayed(
            () -> konfetti.streamFor(200, 3000L),
            300L
        );
    }
}
