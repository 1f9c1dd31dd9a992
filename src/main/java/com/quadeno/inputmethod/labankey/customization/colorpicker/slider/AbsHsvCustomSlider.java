/*
 * Base view for a horizontal slider whose position is a 0 to 1 fraction set by touch. The view
 * sizes a rounded bar from a dimension resource, and subclasses paint their gradient into it
 * through drawSlider. refresh (re)creates the bitmaps and redraws the bar. It runs on window focus
 * changes and from subclass setters once a bar bitmap exists. onDraw composes the bar and a round
 * thumb into an off-screen bitmap before copying it to the screen. Touches report onSliderDragged
 * on down and move, and onSliderReleased on up. Subclasses override getValue to scale the fraction
 * into their channel's range.
 */
package com.quadeno.inputmethod.labankey.customization.colorpicker.slider;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

public abstract class AbsHsvCustomSlider extends View {
    /**
     * Bar gradient bitmap, null until the first refresh while visible; subclass setters test it to
     * decide whether to redraw.
     */
    protected Bitmap bitmap;
    /**
     * Shared with subclasses, which change its color for each gradient strip.
     */
    protected Paint gradientPaint = PaintBuilder.newPaint().antiAlias(true).build();
    private Paint bitmapPaint = PaintBuilder.newPaint().filterBitmap(true).shadowLayer(1e-08F, 0.0F, -2.0F, Color.BLACK).build();
    /**
     * View-sized buffer that each onDraw clears and composes into.
     */
    private Bitmap backBitmap;
    private Canvas barCanvas;
    private Canvas backCanvas;

    {
        // builder is created and its result left unused
        PaintBuilder.newPaint().antiAlias(true);
    }

    /**
     * White thumb with a shadow of radius 4 scaled by density, in semi-transparent black.
     */
    private Paint thumbPaint = PaintBuilder.newPaint().antiAlias(true).color(Color.WHITE)
            .shadowLayer(4.0F * Resources.getSystem().getDisplayMetrics().density, 0.0F, 0.0F, 0x88000000).build();
    /**
     * Replaced from a dimension resource in refresh before any bitmap exists, so the initial 20
     * and 5 are never drawn with.
     */
    private int thumbRadius = 20;
    protected int barHeight = 5;
    /**
     * Fraction across the bar, 0 at the left end and 1 at the right; the default puts the thumb at
     * the right end.
     */
    protected float value = 1.0F;
    private OnValueChangedListener listener;

    public AbsHsvCustomSlider(Context context) {
        super(context);
    }

    public AbsHsvCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsHsvCustomSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected final void refresh() {
        // Hidden or gone sliders skip all work, so their setters only update value and never
        // allocate bitmaps.
        if (this.getVisibility() == View.VISIBLE) {
            thumbRadius = getResources().getDimensionPixelSize(R.dimen.dimen_abs_hsv_custom_slider_00d5);
            // The bar is twice the thumb radius and therefore always even, e.g. radius 10 px gives
            // a 20 px bar.
            this.barHeight = thumbRadius << 1;
            // The bar bitmap is created on the first refresh and again whenever the view size
            // changes, from the current width.
            if (this.bitmap == null || this.bitmap.getWidth() != this.getWidth()
                    || this.backBitmap == null || this.backBitmap.getHeight() != this.getHeight()) {
                createBitmaps();
            }
            // The bar is redrawn on every refresh, not just when the bitmaps are recreated, so new
            // colors passed to the setters show up.
            drawSlider(this.barCanvas);
            invalidate();
        }
    }

    protected void createBitmaps() {
        int width = this.getWidth();
        int height = this.getHeight();
        bitmap = Bitmap.createBitmap(width, this.barHeight, Bitmap.Config.ARGB_8888);
        barCanvas = new Canvas(this.bitmap);
        Path path = new Path();
        // Integer halving is exact here because barHeight is always even.
        float radius = this.bitmap.getHeight() / 2;
        path.addRoundRect(new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight()), radius, radius, Path.Direction.CW);
        // The clip gives the subclass's square gradient strips rounded ends.
        barCanvas.clipPath(path);

        // The back buffer is reused when its size matches; an outgrown one is recycled before it
        // is replaced.
        if (backBitmap == null || backBitmap.getWidth() != width || backBitmap.getHeight() != height) {
            if (backBitmap != null) {
                backBitmap.recycle();
            }
            backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            backCanvas = new Canvas(backBitmap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing before the first refresh has created both bitmaps.
        if (this.bitmap == null || this.backCanvas == null) {
            return;
        }

        // Clears to transparent so the previous thumb position does not remain.
        this.backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Centers the bar vertically with a 2 px downward offset, e.g. view height 40 and bar 20
        // gives y = 12.
        this.backCanvas.drawBitmap(this.bitmap, 0, (this.getHeight() - this.bitmap.getHeight()) / 2 + 2, this.bitmapPaint);
        // Insets the thumb travel by one radius at each end. With width 200, radius 10 and value
        // 0.5, cx = 10 + 0.5 * 180 = 100.
        float cx = thumbRadius + this.value * (this.getWidth() - (thumbRadius << 1));
        float cy = this.getHeight() / 2.0F;
        // The visible thumb is three quarters of thumbRadius.
        this.backCanvas.drawCircle(cx, cy, thumbRadius * 0.75F, this.thumbPaint);
        canvas.drawBitmap(this.backBitmap, 0, 0, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes are the only trigger in this class for creating the bitmaps; subclass
        // setters refresh only after that.
        this.refresh();
    }

    /**
     * Draws this custom slider.
     * <p/>
     * Do not call this method.
     *
     * @param barCanvas The custom slider's canvas.
     */
    protected abstract void drawSlider(Canvas barCanvas);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // AT_MOST and EXACTLY both take the full offered size, so the slider fills the space its
        // parent gives it.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        final int width;
        final int height;

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                width = widthMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                width = 0;
        }

        mode = MeasureSpec.getMode(heightMeasureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                height = heightMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                height = 0;
        }
        this.setMeasuredDimension(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Maps the touch x across the full width and clamps it, e.g. x = -5 gives 0 and x
                // = 150 on a 100 px view gives 1.
                this.value = ev.getX() / this.getWidth();
                this.value = Math.max(0, Math.min(this.value, 1));
                if (this.listener != null) {
                    // The drag callback also fires on the initial down, so a tap moves the thumb
                    // and notifies at once.
                    this.listener.onSliderDragged(this, this.value);
                }
                this.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.listener != null) {
                    this.listener.onSliderReleased(this);
                }
                this.invalidate();
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Sets the slider's value change listener.
     *
     * @param listener The listener.
     */
    public final void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the slider's value.
     *
     * @return The slider's value.
     */
    public float getValue() {
        // Raw 0 to 1 fraction; subclasses scale it.
        return this.value;
    }
}
