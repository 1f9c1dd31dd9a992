/*
 * An image button for tabs that draws a 2dp indicator bar along its bottom edge while activated,
 * ignores alpha changes when the XML attribute "alphaLock" is true, and can show its image scaled.
 * The unscaled drawable is kept in sourceDrawable so that every rescale starts from the original
 * rather than from a previously scaled copy. setImageDrawable and setScale both hand the view a
 * drawable derived from sourceDrawable.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;

public class TabImageButton extends ImageButton {

    /**
     * Computed once from the system display metrics: 2dp, so 6 px at density 3.0.
     */
    private static final float indicatorHeight = Resources.getSystem().getDisplayMetrics().density * 2.0f;
    private RectF indicatorRect = new RectF();
    private Paint indicatorPaint = PaintBuilder.createHolder().createCheckerShader(Color.WHITE).build();
    private boolean alphaLocked = false;

    protected Drawable sourceDrawable;
    protected float scale = 1.0f;

    public TabImageButton(Context context) {
        super(context);

        sourceDrawable = getDrawable();
    }

    public TabImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attrs must be non-null in this constructor; the unnamespaced "alphaLock" attribute
        // defaults to false.
        alphaLocked = attrs.getAttributeBooleanValue(null, "alphaLock", false);
        // The superclass constructor may already have sent an XML image through the overridden
        // setImageDrawable before this class's field initializers ran; reading getDrawable()
        // afterwards makes sourceDrawable hold the image the view actually has.
        sourceDrawable = getDrawable();
    }

    public TabImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        alphaLocked = attrs.getAttributeBooleanValue(null, "alphaLock", false);
        sourceDrawable = getDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isActivated()) {
            int indicatorContentWidth = (int) getResources().getDimension(R.dimen.appsetting_tab_pager_title_text_width);
            int realWidth = getWidth();
            int indicatorWidth, indicatorLeft;
            // The bar is centred and at most the dimension's width. For example, with a 200 px
            // dimension, a 300 px button gets a 200 px bar starting at 50, while a 150 px button
            // gets a full-width bar starting at 0.
            if (realWidth > indicatorContentWidth) {
                indicatorWidth = indicatorContentWidth;
                indicatorLeft = (realWidth - indicatorWidth) >> 1;
            } else {
                indicatorWidth = realWidth;
                indicatorLeft = 0;
            }
            // The bar covers the bottom indicatorHeight pixels of the view.
            indicatorRect.set(indicatorLeft, getHeight() - indicatorHeight, indicatorLeft + indicatorWidth, getHeight());
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    /**
     * also applies the filter directly to the current drawable
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is set on the current drawable itself as well as through ImageView's own
        // filter.
        if (getDrawable() != null) {
            getDrawable().setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }

    public final void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        // While locked, every setAlpha call is dropped, so the view keeps whatever alpha it had.
        if (alphaLocked) {
            return;
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.sourceDrawable = drawable;
        // A scale of zero or below counts as no scaling and is reset to 1.0; for example, scale 0
        // shows the drawable unscaled and leaves scale at 1.0.
        if (scale > 0 && scale != 1.0f) {
            super.setImageDrawable(BitmapUtils.scaleDrawable(getContext(), sourceDrawable, scale));
        } else {
            scale = 1.0f;
            super.setImageDrawable(this.sourceDrawable);
        }
    }

    public void setScale(float scale) {
        // Rescales from sourceDrawable, not from the image currently shown, so repeated changes do
        // not compound; passing the current scale does nothing.
        if (this.scale != scale) {
            this.scale = scale;
            super.setImageDrawable(BitmapUtils.scaleDrawable(getContext(), this.sourceDrawable, this.scale));
        }
    }
}
