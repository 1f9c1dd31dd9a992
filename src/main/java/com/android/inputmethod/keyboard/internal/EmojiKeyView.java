/*
 * Draws one emoji key: a centred label over an optional background whose drawable state follows
 * the press. onTouchEvent turns touches into click, long-press and release callbacks, posted to
 * the view's queue through runnables that setClickListener creates. bindKey supplies the key and
 * the paint size and colour. onDraw then lays out the text lazily whenever the key or layout
 * changes. bindKey has to run before the view draws or takes touches, because both read key.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

/**
 * A view that draws a single emoji key.
 */
public class EmojiKeyView extends View {
    private static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE_SET = new int[]{android.R.attr.state_empty};
    private static final long LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

    /**
     * Pressed or empty state set, applied to the background on each draw.
     */
    private int[] state = EMPTY_STATE_SET;

    private EmojiKeyView$EmojiKey key;
    private Drawable background;
    @Nullable private EmojiKeyboardRecyclerView$OnKeyClickListener clickListener;
    /**
     * Label x and baseline y, computed once per layout.
     */
    private final float[] textPosition = {0.0f, 0.0f};
    private final Paint paint = PaintBuilder.newHolder()
            .color(Color.WHITE).antiAlias().build();
    private Runnable clickRunnable;
    private Runnable longPressRunnable;
    private Runnable releaseRunnable;
    /**
     * Pointer id from ACTION_DOWN, passed to the long-click and release callbacks.
     */
    private int pointerId;
    /**
     * Set by either a click or a long press; ACTION_UP posts a click only while it is false, so a
     * fired long press suppresses the tap.
     */
    private volatile boolean longPressFired = false;
    private boolean needsTextLayout = true;
    private boolean longPressEnabled = true;

    public EmojiKeyView(Context context) {
        super(context);
    }

    public EmojiKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setClickListener(@Nullable EmojiKeyboardRecyclerView$OnKeyClickListener clickListener) {
        this.clickListener = clickListener;

        // Each runnable captures this listener, so a later listener needs this method to run
        // again.
        clickRunnable = () -> fireClick(clickListener);
        longPressRunnable = () -> fireLongPress(clickListener);
        releaseRunnable = () -> fireRelease(clickListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text position depends on the view size, so it is recomputed after layout.
        needsTextLayout = true;
    }

    public final void bindKey(@NonNull EmojiKeyView$EmojiKey emojiKey, @Nullable KeyDrawParams params, float scale) {
        key = emojiKey;
        needsTextLayout = true;

        int textColor;
        float textSize;
        if (params == null) {
            textSize = 28 * Resources.getSystem().getDisplayMetrics().density;
            textColor = 0xff222222;
        } else {
            textSize = params.textSize;
            textColor = params.textColor;
        }

        // Text-only keys take the params size times scale; emoji always use 28 dp times scale, and
        // only the colour comes from params.
        if (key.textOnly) {
            paint.setTextSize(textSize * scale);
        } else {
            textSize = 28 * Resources.getSystem().getDisplayMetrics().density;
            textSize *= scale;

            paint.setTextSize(textSize);
        }
        paint.setColor(textColor);
        postInvalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // For example, a 120 px label in a 100 px view shrinks about three times (roughly 108, 97,
        // 87) until it fits within 90 px.
        if (needsTextLayout) {
            String label = key.label;
            Rect bounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), bounds);

            // shrink the text until it fits into 90% of the width
            while (bounds.width() > getWidth() * 0.9F) {
                paint.setTextSize(paint.getTextSize() * 0.9f);
                paint.getTextBounds(label, 0, label.length(), bounds);
            }

            textPosition[0] = (getWidth() - bounds.width()) >> 1;

            float descent = bounds.bottom;
            float cy = getHeight() >> 1;
            float centeredH = bounds.height() >> 1;
            // Bounds are relative to the baseline, so this centres the glyph box: with height 100
            // and bounds from -30 to 6, the baseline is 50 + 18 - 6 = 62.
            textPosition[1] = cy + centeredH - descent;
            needsTextLayout = false;
        }

        if (background != null) {
            background.setState(state);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }

        canvas.drawText(key.label, textPosition[0], textPosition[1], paint);
    }

    public final String getLabel() {
        return key.label;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Only stored, not passed to View, so the view draws it itself in onDraw with the current
        // press state.
        background = drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                longPressFired = false;
                pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                state = PRESSED_STATE_SET;
                postInvalidate();

                // Text-only keys never schedule a long press.
                if (!key.textOnly && longPressEnabled) {
                    postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT);
                }

                return true;
            }

            case MotionEvent.ACTION_UP: {
                state = EMPTY_STATE_SET;
                postInvalidate();

                if (clickListener != null && key != null) {
                    if (!longPressFired) {
                        removeCallbacks(longPressRunnable);
                        // The long press is cancelled first so it cannot also fire after the
                        // click.
                        post(clickRunnable);
                    }
                }
                // Release is posted on every up, whether or not a click or long press happened.
                post(releaseRunnable);
                return true;
            }

            // A cancel never clicks; it only releases and drops the pending long press.
            case MotionEvent.ACTION_CANCEL: {
                state = EMPTY_STATE_SET;
                post(releaseRunnable);
                postInvalidate();
                removeCallbacks(longPressRunnable);
                return true;
            }

            default:
                return false;
        }
    }

    public final EmojiKeyView$EmojiKey getKey() {
        return key;
    }

    private void fireClick(EmojiKeyboardRecyclerView$OnKeyClickListener clickListener) {
        if (clickListener != null && key != null) {
            longPressFired = true;
            clickListener.onKeyClick(this);
        }
    }

    private void fireLongPress(EmojiKeyboardRecyclerView$OnKeyClickListener clickListener) {
        if (clickListener != null && key != null) {
            longPressFired = true;
            clickListener.onKeyLongClick(this, pointerId);
        }
    }

    private void fireRelease(EmojiKeyboardRecyclerView$OnKeyClickListener clickListener) {
        if (clickListener != null && key != null) {
            clickListener.onPointerReleased(pointerId);
        }
    }

    /** Click path 0 of EmojiKeyClickTask: the key was tapped. */
    static void deliverClick(EmojiKeyView view, EmojiKeyboardRecyclerView$OnKeyClickListener listener) {
        view.fireClick(listener);
    }

    /** Click path 1 of EmojiKeyClickTask: the pending long press fired. */
    static void deliverPendingClick(EmojiKeyView view, EmojiKeyboardRecyclerView$OnKeyClickListener listener) {
        view.fireLongPress(listener);
    }

    /** Any other path of EmojiKeyClickTask: the pointer was released. */
    static void deliverDefaultClick(EmojiKeyView view, EmojiKeyboardRecyclerView$OnKeyClickListener listener) {
        view.fireRelease(listener);
    }
}
