package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView$OnTipCallbackListener;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class GestureTips {
    /**
     * Builds the swipe tip overlay: it picks an anchor key and the space key and returns null when
     * the keyboard or either key is missing. Once the overlay is laid out, an anonymous subclass
     * places the arrow, the dimming frame, the hint text and the dismiss button from key geometry.
     * It then slides the arrow left and right while the hint fades in, fades in the button, and
     * replays the slide every second. shouldContinue is shared by all listeners and cleared when
     * the tip closes, which stops further replays.
     */
    public static KeyboardTipOverlayView createTip(final LatinIME latinIME, ViewGroup radicalLayout, final KeyboardSwitcher keyboardSwitcher) {
        boolean hasMissingKey = false;
        // AtomicBoolean gives the nested listeners one mutable flag through a captured final
        // local.
        final AtomicBoolean shouldContinue = new AtomicBoolean(true);

        if (keyboardSwitcher.getKeyboard() == null) {
            return null;
        }

        Key anchorKey;
        // Alphabet keyboards look the anchor up by code 103, falling back to 71; other keyboards
        // look it up by label 38, falling back to 94.
        if (keyboardSwitcher.getKeyboard().id.isAlphabetKeyboard()) {
            Keyboard keyboard = keyboardSwitcher.getKeyboard();
            anchorKey = keyboard.getKey(103);

            if (anchorKey == null) {
                anchorKey = keyboard.getKey(71);
            }
        } else {
            anchorKey = keyboardSwitcher.getKeyboard().findKeyByLabel(38);

            if (anchorKey == null) {
                anchorKey = keyboardSwitcher.getKeyboard().findKeyByLabel(94);
            }
        }

        final Key spaceKey = keyboardSwitcher.getKeyboard().getKey(32);

        Key[] keyArray = {anchorKey, spaceKey};
        // Either key being null ends with a null return, so callers get no overlay.
        for (int i = 0; i < 2; ++i) {
            if (keyArray[i] == null) {
                hasMissingKey = true;
                break;
            }
        }

        if (hasMissingKey) {
            return null;
        }

        // Final copy so the anonymous class can capture the chosen anchor.
        final Key tipKey = anchorKey;

        GestureTipStructureAndUtils tipStructureAndUtils = new GestureTipStructureAndUtils() {
            private TextView hintText;
            private ImageView arrowImage;
            private View dismissButton;
            private GestureFrameView frameView;
            private AnimatorSet animatorSet;

            @Override
            protected final void setUpTip(final KeyboardTipOverlayView overlay, final View content) {
                frameView = (GestureFrameView) content.findViewById(R.id.keyboard_button_frame);
                hintText = (TextView) content.findViewById(R.id.keyboard_slide_text);
                dismissButton = content.findViewById(R.id.keyboard_button_dismiss);
                arrowImage = (ImageView) content.findViewById(R.id.keyboard_arrow_img);

                int arrowWidth = arrowImage.getWidth();
                int arrowHeight = arrowImage.getHeight();
                int keyX = tipKey.getX();
                // Centres the arrow on the key: with key x=100, width 90 and a 40-pixel arrow,
                // left is 100+45-20=125; its top sits half the arrow's height below the key's top.
                int arrowLeft = tipKey.width / 2 + keyX - arrowImage.getWidth() / 2;
                int keyY = tipKey.getY();
                int arrowTop = arrowImage.getHeight() / 2 + keyY;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
                if (arrowLeft != -1) {
                    params.leftMargin = arrowLeft;
                }
                params.topMargin = arrowTop;
                arrowImage.setLayoutParams(params);

                // The clear rectangle spans the key: its left comes from getDrawX, its right from
                // getX plus width, and it runs from the key's top to its bottom.
                int frameLeft = tipKey.getDrawX();
                int frameTop = tipKey.getY();
                int frameRight = tipKey.getX() + tipKey.width;
                int frameBottomBase = tipKey.getY();
                int keyHeight = tipKey.height;
                frameView.setBounds(frameLeft, frameTop, frameRight, frameBottomBase + keyHeight);

                View hintParent = (RelativeLayout) hintText.getParent();
                int keyBottom = tipKey.getY() + keyHeight;
                // The hint row starts half an arrow height below the key: key y=200, height 80 and
                // arrow 40 give 300.
                int hintTop = arrowImage.getHeight() / 2 + keyBottom;
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = hintTop;
                hintParent.setLayoutParams(params);

                int buttonWidth = dismissButton.getWidth();
                int buttonHeight = dismissButton.getHeight();
                // Centred on the main keyboard view's width, with its top half a common key height
                // below the top of the space key.
                int buttonLeft = keyboardSwitcher.getMainKeyboardView().getWidth() / 2 - dismissButton.getWidth() / 2;
                int spaceY = spaceKey.getY();
                int buttonTop = keyboardSwitcher.getKeyboard().mostCommonKeyHeight / 2 + spaceY;
                params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                if (buttonLeft != -1) {
                    params.leftMargin = buttonLeft;
                }
                params.topMargin = buttonTop;
                dismissButton.setLayoutParams(params);
                dismissButton.setOnClickListener(new TipDismissListener(overlay));
                // Requests a new layout so the new params take effect; the listener below builds
                // the animation after that pass.
                content.requestLayout();

                ViewTreeObserver observer = content.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        ViewTreeObserver observer = content.getViewTreeObserver();
                        // Removed first so the animation is built and started only once.
                        observer.removeOnGlobalLayoutListener(this);

                        ValueAnimator firstTranslate;
                        {
                            int[] secondOffset = new int[2];
                            int[] firstOffset = new int[2];
                            firstOffset[0] = 0;
                            arrowImage.setVisibility(View.VISIBLE);
                            Keyboard keyboard = keyboardSwitcher.getKeyboard();
                            // Travel is twice the key width minus the gap: width 100 and gap 10
                            // give 180, so the arrow moves 0→-180, then -180→180, each over 1000
                            // ms.
                            int gap = keyboard.mostCommonKeyWidth - keyboard.horizontalGap;
                            gap *= 2;
                            // The first move goes from 0 to -gap, the second from -gap to gap
                            secondOffset[0] = firstOffset[1] = -gap;
                            secondOffset[1] = gap;
                            firstTranslate = ValueAnimator.ofInt(firstOffset).setDuration(1000L);
                            // Type 0 also makes the arrow opaque on its first update, if its alpha
                            // is still 0.
                            firstTranslate.addUpdateListener(new TranslationUpdateListener(arrowImage, 0));
                            firstTranslate.setInterpolator(new AccelerateDecelerateInterpolator());

                            final ValueAnimator secondTranslate = ValueAnimator.ofInt(secondOffset).setDuration(1000L);
                            secondTranslate.addUpdateListener(new TranslationUpdateListener(arrowImage, 1));
                            secondTranslate.setInterpolator(new AccelerateDecelerateInterpolator());

                            // The hint fades in over 1000 ms while the 2000 ms slide sequence
                            // plays alongside.
                            ObjectAnimator fadeText = ObjectAnimator.ofFloat(hintText, View.ALPHA, 0.0F, 1.0F).setDuration(1000L);
                            animatorSet = new AnimatorSet();

                            Animator[] animators = new Animator[1];

                            Animator[] translate = {firstTranslate, secondTranslate};
                            AnimatorSet translateSet = new AnimatorSet();
                            translateSet.playSequentially(translate);

                            Animator[] together = {translateSet, fadeText};
                            AnimatorSet togetherSet = new AnimatorSet();
                            togetherSet.playTogether(together);

                            animators[0] = togetherSet;
                            animatorSet.playSequentially(animators);

                            final ValueAnimator firstMove = firstTranslate;
                            // Runs once, when the first combined play ends, and sets up the fade
                            // of the button and the repeating loop.
                            animatorSet.addListener(new ViewAnimHelper$AnimatorListenerImpl() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    ObjectAnimator fadeButton = ObjectAnimator.ofFloat(dismissButton, View.ALPHA, 0.0F, 1.0F);
                                    // Adds a 500 ms pause between the left and right moves in
                                    // every replay.
                                    secondTranslate.setStartDelay(500L);

                                    // Reuses the same two animators in a new sequential set that
                                    // holds only the slide.
                                    Animator[] animators = {firstMove, secondTranslate};
                                    final AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playSequentially(animators);

                                    final Handler handler = new GestureTipStructureAndUtils$CustomReplayHandler(animatorSet);
                                    animatorSet.addListener(new ViewAnimHelper$AnimatorListenerImpl() {
                                        @Override
                                        public final void onAnimationEnd(Animator animation) {
                                            if (shouldContinue.get()) {
                                                // Each finished replay queues the next one after
                                                // 1000 ms, but only while the tip is still open.
                                                handler.sendEmptyMessageDelayed(0, 1000L);
                                            }
                                        }
                                    });

                                    fadeButton.setDuration(400L);
                                    fadeButton.addListener(new ViewAnimHelper$AnimatorListenerImpl() {
                                        @Override
                                        public final void onAnimationEnd(Animator animation) {
                                            // The loop starts only after the 400 ms fade of the
                                            // button ends, and only if the tip has not closed
                                            // meanwhile.
                                            if (shouldContinue.get()) {
                                                animatorSet.start();
                                            }
                                        }
                                    });
                                    fadeButton.start();
                                }
                            });
                            animatorSet.start();
                        }
                    }
                });
            }
        };

        // Must come before createOverlay, which inflates layoutRes.
        tipStructureAndUtils.setDefaultLayout();
        KeyboardTipOverlayView overlay = tipStructureAndUtils.createOverlay(latinIME, radicalLayout);
        overlay.setOnTipCallbackListener(new KeyboardTipOverlayView$OnTipCallbackListener() {
            @Override
            public final void onTipClosed() {
                // Clearing the flag stops new replays; an animation already running finishes its
                // current run.
                shouldContinue.set(false);
            }

            @Override
            public final void onTipAction() {
            }
        });
        // Counted each time an overlay is built and returned.
        CounterLogger.increment(latinIME, "tips_swipe_gspot");

        return overlay;
    }
}
