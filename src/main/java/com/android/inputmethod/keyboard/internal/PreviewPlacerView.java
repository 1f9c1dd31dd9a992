package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.PointerTracker;
import com.quadeno.inputmethod.labankey.utils.ResizableIntArray;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

/**
 * A transparent layer over the window's content that holds key previews (as child views) and
 * draws gesture trails and the gesture's floating preview text above the keyboard.
 */
public final class PreviewPlacerView extends RelativeLayout {
    /** A trail point fades out over this many milliseconds. */
    private static final int TRAIL_FADEOUT_DURATION = 400;
    private static final int TRAIL_WIDTH_START_DP = 8;
    private static final int TRAIL_WIDTH_END_DP = 2;

    private int keyboardViewOriginX;
    private int keyboardViewOriginY;
    private int keyboardViewPaddingTop;

    private boolean drawsGestureTrail = true;
    private boolean drawsPreviewText = true;

    private final Paint trailPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint textBackgroundPaint = new Paint();
    private final float trailWidthStart;
    private final float trailWidthEnd;

    private final SparseArray<Trail> trails = new SparseArray<>();
    private String previewText;

    /** The trail points of one pointer. */
    private static final class Trail {
        final ResizableIntArray times = new ResizableIntArray(256);
        final ResizableIntArray xs = new ResizableIntArray(256);
        final ResizableIntArray ys = new ResizableIntArray(256);
        int resetCount = -1;
        /** Uptime at the stroke's first point; trail times count from the gesture start. */
        long strokeStartUptime;
        int firstTime;

        void clear() {
            times.setLength(0);
            xs.setLength(0);
            ys.setLength(0);
        }
    }

    public PreviewPlacerView(final Context context, final AttributeSet attrs) {
        super(context);
        setWillNotDraw(false);
        final float density = context.getResources().getDisplayMetrics().density;
        trailWidthStart = TRAIL_WIDTH_START_DP * density;
        trailWidthEnd = TRAIL_WIDTH_END_DP * density;
        trailPaint.setAntiAlias(true);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(Color.WHITE);
        textBackgroundPaint.setAntiAlias(true);
        textBackgroundPaint.setColor(Color.argb(0xcc, 0x22, 0x22, 0x22));
    }

    /**
     * Where the keyboard view is in the window and its size; trails are drawn in its coordinates.
     */
    public void setKeyboardViewGeometry(final int x, final int y, final int width, final int height,
            final int paddingTop) {
        keyboardViewOriginX = x;
        keyboardViewOriginY = y;
        keyboardViewPaddingTop = paddingTop;
        setTranslationX(x);
        setTranslationY(y);
        // keeps the params its parent gave it (the window's content frame measures with margins)
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return;
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setGeometry(final int x, final int y, final int width, final int height) {
        setKeyboardViewGeometry(x, y, width, height, 0);
    }

    public void setPreviewVisibilityFlags(final boolean drawsGestureTrail, final boolean drawsPreviewText) {
        this.drawsGestureTrail = drawsGestureTrail;
        this.drawsPreviewText = drawsPreviewText;
    }

    /**
     * Adds the tracker's new trail points; a new stroke of the tracker starts a new trail.
     */
    public void showGestureTrail(final PointerTracker tracker, final boolean drawsTrail) {
        if (!drawsGestureTrail) {
            return;
        }
        final GestureStrokeWithPreviewPoints stroke = tracker.getGestureStroke();
        Trail trail = trails.get(tracker.mPointerId);
        if (trail == null) {
            trail = new Trail();
            trails.put(tracker.mPointerId, trail);
        }
        if (stroke.getResetCount() != trail.resetCount) {
            trail.resetCount = stroke.getResetCount();
            trail.clear();
        }
        final int before = trail.times.getLength();
        stroke.appendPreviewStroke(trail.times, trail.xs, trail.ys);
        if (before == 0 && trail.times.getLength() > 0) {
            trail.strokeStartUptime = SystemClock.uptimeMillis();
            trail.firstTime = trail.times.get(0);
        }
        if (!drawsTrail) {
            trail.clear();
        }
        invalidate();
    }

    public void showPreviewText(final String text) {
        previewText = drawsPreviewText ? text : null;
        invalidate();
    }

    private void clearTrails() {
        for (int i = 0; i < trails.size(); i++) {
            trails.valueAt(i).clear();
        }
    }

    public void dismissPreviews() {
        clearTrails();
        previewText = null;
        invalidate();
    }

    public void clearPreviews() {
        dismissPreviews();
    }

    /**
     * Before the navigation keys open over the keyboard, nothing of the last gesture stays.
     */
    public void prepareForNavigation() {
        dismissPreviews();
    }

    public void reset() {
        trails.clear();
        previewText = null;
        invalidate();
    }

    public void applyTheme(final ExternalKeyboardTheme theme) {
        trailPaint.setColor(theme.getColor(trailPaint.getColor(), "gestureTrailColor"));
        textPaint.setColor(theme.getColor(textPaint.getColor(), "gesturePreviewTextColor"));
        textBackgroundPaint.setColor(theme.getColor(textBackgroundPaint.getColor(), "gesturePreviewTextBackgroundColor"));
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int offsetY = keyboardViewPaddingTop;
        boolean needsRedraw = false;
        final long now = SystemClock.uptimeMillis();
        for (int i = 0; i < trails.size(); i++) {
            final Trail trail = trails.valueAt(i);
            final int length = trail.times.getLength();
            if (length < 2) continue;
            // Age of each point: the time since the stroke started minus its own time.
            final int elapsed = (int) (now - trail.strokeStartUptime) + trail.firstTime;
            for (int p = 1; p < length; p++) {
                final int age = Math.max(0, elapsed - trail.times.get(p));
                if (age >= TRAIL_FADEOUT_DURATION) continue;
                final float fraction = 1.0f - (float) age / TRAIL_FADEOUT_DURATION;
                trailPaint.setAlpha((int) (255 * fraction));
                trailPaint.setStrokeWidth(trailWidthEnd + (trailWidthStart - trailWidthEnd) * fraction);
                canvas.drawLine(trail.xs.get(p - 1), trail.ys.get(p - 1) + offsetY,
                        trail.xs.get(p), trail.ys.get(p) + offsetY, trailPaint);
                needsRedraw = true;
            }
        }
        if (!TextUtils.isEmpty(previewText)) {
            final float textWidth = textPaint.measureText(previewText);
            final float textSize = textPaint.getTextSize();
            final float cx = getWidth() / 2.0f;
            final float top = offsetY;
            final float pad = textSize / 2;
            canvas.drawRoundRect(cx - textWidth / 2 - pad, top, cx + textWidth / 2 + pad,
                    top + textSize + pad * 2, pad, pad, textBackgroundPaint);
            canvas.drawText(previewText, cx, top + pad + textSize * 0.85f, textPaint);
        }
        if (needsRedraw) {
            postInvalidateOnAnimation();
        }
    }
}
