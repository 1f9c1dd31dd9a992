/*
 * Base view for a horizontal colour slider: a subclass paints its gradient into a pill-shaped
 * track bitmap, and this class adds a white thumb, touch handling and listener callbacks. refresh
 * sizes the track and calls drawContent into the cached track canvas. onDraw then composes track
 * and thumb in an off-screen overlay bitmap and copies it to the screen. The thumb position is the
 * shared value field, a fraction from 0 to 1 that touches set and that subclasses seed from a
 * colour and rescale in getValue.
 */
package com.quadeno.labankey.themestore.customization.colorpicker.slider;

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

/**
 * 基础Slider View
 */
abstract public class AbsHsvCustomSlider extends View
{
    protected Paint paint = PaintBuilder.newHolder().antiAlias().getPaint();
    protected Bitmap bitmap;
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private Canvas bitmapCanvas;
    private OnValueChangedListener listener;

    /**
     * Draws the track with a near-zero-blur black shadow shifted 2 pixels up. onDraw draws the
     * track 2 pixels lower, so the shadow shows as a thin dark edge above it.
     */
    private final Paint shadowPaint = PaintBuilder.newHolder().dither()
                                                  .shadow(0.00000001f, -2, 0xFF000000).getPaint();

    private final Paint thumbPaint = PaintBuilder.newHolder()
                                                 .antiAlias()
                                                 .color(Color.WHITE)
                                                 .shadow(4 * Resources.getSystem().getDisplayMetrics().density, 0,
                                                         0x88000000).getPaint();

    private int thumbRadius = 20;
    protected int bitmapHeight = 5;
    protected float value = 1f;

    public AbsHsvCustomSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbsHsvCustomSlider(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected final void refresh()
    {
        // A view that is not visible or not laid out has no size to make bitmaps from, so the
        // refresh is skipped. The subclass setters still store their values, and those appear on a
        // later refresh.
        if (getVisibility() != View.VISIBLE || getWidth() <= 0 || getHeight() <= 0)
        {
            return;
        }
        // thumb size dimension resource
        thumbRadius = getResources().getDimensionPixelSize(2131165321);
        bitmapHeight = thumbRadius << 1;
        // The track bitmap is created on the first refresh and whenever the view size changes, and
        // other refreshes redraw into the same bitmap.
        if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != bitmapHeight
                || overlayBitmap == null || overlayBitmap.getHeight() != getHeight())
        {
            createBitmaps();
        }
        drawContent(bitmapCanvas);
        invalidate();
    }

    protected void createBitmaps()
    {
        final int width = getWidth();
        final int height = getHeight();
        bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        Path p = new Path();
        float r = bitmap.getHeight() >> 1;
        p.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, Path.Direction.CW);
        // The track canvas keeps this rounded clip, with an end radius of half the track height.
        // Every later drawContent call is therefore cut to a pill shape without the subclass doing
        // anything.
        bitmapCanvas.clipPath(p);
        // The overlay is reused while its size still matches. A stale one is recycled before it is
        // replaced, which frees its pixel memory.
        if (overlayBitmap == null || overlayBitmap.getWidth() != width || overlayBitmap.getHeight() != height)
        {
            if (overlayBitmap != null)
            {
                overlayBitmap.recycle();
            }
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap == null || overlayCanvas == null)
        {
            return;
        }
        // The overlay persists between frames, so it is cleared first; otherwise earlier thumb
        // positions would stay visible.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        overlayCanvas.drawBitmap(bitmap, 0, (getHeight() - bitmap.getHeight()) / 2 + 2, shadowPaint);
        // The thumb centre is kept one radius in from each end, so the thumb never leaves the
        // view. Radius 20, width 440 and value 0.5 give x = 20 + 0.5 × 400 = 220.
        float x = thumbRadius + value * (getWidth() - thumbRadius * 2);
        float y = ((float) getHeight()) / 2;

        overlayCanvas.drawCircle(x, y, thumbRadius * 0.75f, thumbPaint);

        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The subclass setters only refresh once a track bitmap exists, so a focus change is what
        // first builds it for them.
        refresh();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.UNSPECIFIED)
        {
            //Be whatever you want
            width = widthMeasureSpec;
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            width = widthSize;
        }
        else
        {
            width = 0;
        }

        //Measure Height
        if (heightMode == MeasureSpec.UNSPECIFIED)
        {
            //Be whatever you want
            height = heightMeasureSpec;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            height = heightSize;
        }
        else if (heightMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            height = heightSize;
        }
        else
        {
            height = 0;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Takes the raw fraction of the view width and clamps it to 0–1. A touch at x = 110 on
            // a 440-wide view gives 0.25, and a drag past either edge pins the value at 0 or 1.
            value = event.getX() / getWidth();
            value = Math.max(0, Math.min(value, 1));
            if (listener != null)
            {
                listener.onValueChanged(this);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            if (listener != null)
            {
                listener.onTouchReleased(this);
            }
            invalidate();
            break;
        }
        // Returning true for every event keeps the rest of a gesture coming to this view. Actions
        // other than down, move and up are consumed without changing the value.
        return true;
    }

    final public void setOnValueChangedListener(OnValueChangedListener listener)
    {
        this.listener = listener;
    }

    abstract protected void drawContent(Canvas canvas);

    public float getValue()
    {
        return value;
    }
}
