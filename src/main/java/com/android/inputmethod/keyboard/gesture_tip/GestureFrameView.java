/*
 * Dims everything around one rectangle by filling four rectangles with translucent black and
 * leaving the rectangle itself clear. Example: in a 1080x600 view, bounds (100,200,300,320) fill
 * the left strip 0–100 and the right strip 300–1080 at full height, then 100–300 above y=200 and
 * 100–300 below y=320.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GestureFrameView extends FrameLayout {
    private Rect leftRect = new Rect();
    private Rect topRect = new Rect();
    private Rect rightRect = new Rect();
    private Rect bottomRect = new Rect();
    private Paint paint = new Paint();

    public GestureFrameView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // FrameLayout skips onDraw by default; without this call the dim rectangles would never be
        // painted.
        setWillNotDraw(false);
    }

    public final void setHighlightBounds(int x1, int y1, int x2, int y2) {
        setBounds(x1, y1, x2, y2);
    }

    /**
     * The outer strips use the view's current width and height, so calling this before layout,
     * when both are 0, leaves those rectangles empty.
     */
    public final void setBounds(int x1, int y1, int x2, int y2) {
        this.leftRect.set(0, 0, x1, this.getHeight());
        this.topRect.set(x1, 0, x2, y1);
        this.rightRect.set(x2, 0, this.getWidth(), this.getHeight());
        this.bottomRect.set(x1, y2, x2, this.getHeight());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawRect(this.leftRect, this.paint);
        canvas.drawRect(this.topRect, this.paint);
        canvas.drawRect(this.rightRect, this.paint);
        canvas.drawRect(this.bottomRect, this.paint);
        // Children are drawn after the dim, so they appear on top of it.
        super.onDraw(canvas);
    }
}
