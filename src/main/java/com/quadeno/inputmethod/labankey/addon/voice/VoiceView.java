/*
 * Draws a round record button whose drawable follows the state, with a translucent halo circle
 * behind it. A touch down shows the active look. A touch up either stops recording and calls
 * onRecordFinished, or asks shouldStartRecording and then enters recording. Two animation sources
 * drive the halo radius through one shared update listener that calls setRadius: an endless pulse
 * while idle, and a grow-then-shrink set from animateToRadius. onSizeChanged sets maxRadius and
 * rebuilds the pulse from the screen density and scale.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.quadeno.inputmethod.labankey.R;

/**
 * Recording button
 */
public class VoiceView extends View {
    /**
     * onDraw picks the drawable from these values; setState treats only idle and recording
     * specially, while active just swaps the drawable.
     */
    public final static int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_RECORDING = 2;

    private ValueAnimator pulseAnimator;
    private AnimatorSet radiusAnimatorSet = new AnimatorSet();
    private VoiceViewUpdateListener updateListener = new VoiceViewUpdateListener(this);

    /**
     * Stays 0 until onSizeChanged runs, so before layout animateToRadius clamps every request down
     * to baseRadius.
     */
    private float maxRadius;
    private float baseRadius;
    private float currentRadius;

    private float scale = 1.0f;

    /**
     * Field initializers run after the View super constructor, so getResources() is already
     * usable; idle and active get identical but separate drawables.
     */
    private LayerDrawable idleDrawable = createLayerDrawable(getResources());
    private LayerDrawable activeDrawable = createLayerDrawable(getResources());
    private LayerDrawable recordingDrawable;
    private OnRecordListener recordListener;
    private Paint paint;

    private int state = STATE_IDLE;
    private boolean recording = false;

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable recordingIcon = getResources().getDrawable(R.drawable.ic_voice_recording);
        recordingIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        GradientDrawable recordingBackground = new GradientDrawable(GradientDrawable.Orientation.BR_TL,
                new int[]{0xFF0A6AF5, 0xFF0A6AF5});
        recordingBackground.setShape(GradientDrawable.OVAL);
        Drawable[] recordingShape = {
                recordingBackground,
                recordingIcon
        };
        recordingDrawable = new LayerDrawable(recordingShape);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x66007AFF);

        // Must run before setState, because setState dereferences pulseAnimator.
        setupPulseAnimation();

        setState(STATE_IDLE);
    }


    private static LayerDrawable createLayerDrawable(Resources resources) {
        Drawable icon = resources.getDrawable(R.drawable.ic_mic);
        icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        background.setShape(GradientDrawable.OVAL);
        Drawable[] idleShape = {
                background,
                icon
        };
        return new LayerDrawable(idleShape);
    }

    private void setupPulseAnimation() {
        // Example: density 2 and scale 1 give 32*2*1+2 = 66 px, so the pulse swings between 75.9
        // and 89.1 px.
        baseRadius = 32.0f * getResources().getDisplayMetrics().density * scale + 2;
        // Caps the halo at 1.5 times the button radius; in the constructor maxRadius is still 0,
        // so it stays 0 until a size is known.
        maxRadius = Math.min(maxRadius, baseRadius * 1.5f);
        currentRadius = baseRadius;

        // Stop the previous pulse so it no longer drives the radius
        boolean pulsing = pulseAnimator != null && pulseAnimator.isRunning();
        if (pulsing) {
            pulseAnimator.cancel();
        }

        // Both ends lie above baseRadius, so the halo stays visible while pulsing; each sweep
        // takes 2.4 s and reverses forever.
        pulseAnimator = ValueAnimator.ofFloat(baseRadius * 1.15f, baseRadius * 1.35f);
        pulseAnimator.setDuration(2400);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.addUpdateListener(updateListener);

        // Restarts only when the old pulse was running, so a resize while recording leaves the
        // pulse stopped.
        if (pulsing) {
            pulseAnimator.start();
        }
    }

    /**
     * Clamps the target into [baseRadius, maxRadius], grows to it in 75 ms, then shrinks back to
     * baseRadius in 600 ms; with base 66 and max 99, a request of 120 becomes 99.
     */
    public final void animateToRadius(float radius) {
        radius = Math.min(radius, maxRadius);
        radius = Math.max(radius, baseRadius);

        // Skips when nothing would change, so repeated equal requests don't restart the set.
        if (radius == currentRadius) return;

        // Cancels the running set so two sets don't write the radius at once; the new grow starts
        // from the current radius.
        if (radiusAnimatorSet.isRunning()) {
            radiusAnimatorSet.cancel();
        }

        ValueAnimator growAnimator = ValueAnimator.ofFloat(currentRadius, radius).setDuration(75);
        growAnimator.addUpdateListener(updateListener);
        growAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(radius, baseRadius).setDuration(600);
        shrinkAnimator.addUpdateListener(updateListener);
        shrinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        radiusAnimatorSet = new AnimatorSet();
        radiusAnimatorSet.playSequentially(new Animator[]{growAnimator, shrinkAnimator});
        radiusAnimatorSet.start();
    }

    public final void setRadius(float radius) {
        currentRadius = radius;
        invalidate();
    }

    public final void setRecordListener(OnRecordListener listener) {
        this.recordListener = listener;
    }


    /**
     * Only stores the value; it affects baseRadius on the next setupPulseAnimation, that is, the
     * next size change.
     */
    public final void setScale(float density) {
        this.scale = density;
    }

    public final void setState(int state) {
        this.state = state;
        if (state == STATE_IDLE) {
            recording = false;
            // A radius of 0 hides the halo until the pulse's first update sets it again.
            setRadius(0);
            if (!pulseAnimator.isRunning()) {
                pulseAnimator.start();
            }
        } else if (state == STATE_RECORDING) {
            if (pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            recording = true;
            setRadius(0);
        }
        // postInvalidate schedules the redraw, so it can be called from any thread.
        postInvalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        // The halo is drawn only past baseRadius; anything smaller would sit under the button.
        if (currentRadius > baseRadius) {
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
        }
        Drawable drawable;
        switch (state) {
            case STATE_RECORDING:
                drawable = recordingDrawable;
                break;
            case STATE_ACTIVE:
                drawable = activeDrawable;
                break;
            case STATE_IDLE:
                drawable = idleDrawable;
                break;
            default:
                // An unknown state draws only the halo, not the button.
                return;
        }
        // A square of side 2*baseRadius centred on the canvas, so the button keeps its size
        // whatever the view size.
        drawable.setBounds(
                (int) ((float) (canvas.getWidth() / 2) - baseRadius),
                (int) ((float) (canvas.getHeight() / 2) - baseRadius),
                (int) ((float) (canvas.getWidth() / 2) + baseRadius),
                (int) ((float) (canvas.getHeight() / 2) + baseRadius));
        drawable.draw(canvas);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 200x180 view gives 90; with baseRadius 66 the cap becomes min(90, 99) = 90.
        maxRadius = Math.min(w, h) / 2.0f;
        setupPulseAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the pulse, so it is restarted here if the view is idle.
        if (state == STATE_IDLE && !pulseAnimator.isRunning()) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pulseAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                Log.d("com.quadeno.inputmethod.labankey.addon.voice.VoiceView", "ACTION_UP");
                // If the listener is null or declines, the state stays ACTIVE from the touch down
                // and no recording starts.
                if (recording) {
                    setState(STATE_IDLE);
                    if (recordListener != null) recordListener.onRecordFinished();
                } else {
                    if (recordListener != null && recordListener.shouldStartRecording()) {
                        setState(STATE_RECORDING);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                Log.d("com.quadeno.inputmethod.labankey.addon.voice.VoiceView", "ACTION_DOWN");
                // Returning true claims the gesture, so this view also receives the matching
                // ACTION_UP.
                setState(STATE_ACTIVE);
                return true;
            }
            default: {
                break;
            }
        }
        // Moves and cancels fall through to default handling; a cancel leaves the state as the
        // touch down set it.
        return super.onTouchEvent(event);
    }

    /**
     * shouldStartRecording is asked on a tap while not recording; onRecordFinished runs after the
     * tap that stops recording.
     */
    public interface OnRecordListener {
        boolean shouldStartRecording();

        void onRecordFinished();
    }
}
