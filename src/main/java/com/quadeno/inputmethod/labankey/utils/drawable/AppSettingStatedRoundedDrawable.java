/*
 * Draws a disc filling the bounds in a fixed color, with a resource bitmap centered on top and
 * optionally recolored by a tint. It reuses ToolboxStatedDrawable's constructor and bounds
 * handling but replaces its drawing. As a result, the selected state set through the parent does
 * not change what appears. onBoundsChange must run before draw so the oval and the bitmap position
 * match the current bounds.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

/**
 * A drawable that could draw bitmap inside a circle background
 */
public class AppSettingStatedRoundedDrawable extends ToolboxStatedDrawable {

    @NonNull
    private final Bitmap bitmap;

    @NonNull
    private final Paint bitmapPaint;
    private final int color;
    private Paint circlePaint;
    private final float[] bitmapOffset = new float[]{0, 0};
    private final RectF ovalBounds = new RectF();

    public AppSettingStatedRoundedDrawable(Context context, int id, int color, int iconTint) {
        super(((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap(), ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap(), color);
        PaintBuilder.PaintHolder holder = PaintBuilder.newHolder();
        holder.withDefaults();
        bitmapPaint = holder.getPaint();
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
        this.color = color;
        // A tint of 0 leaves the icon in its own colors; any other value keeps the icon's alpha
        // but replaces its color (SRC_IN).
        if (iconTint != 0) {
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    public final void draw(@NonNull final Canvas canvas) {
        // The disc paint is created on first draw and reused afterwards.
        if (null == circlePaint) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
        }
        circlePaint.setColor(color);
        canvas.drawOval(ovalBounds, circlePaint);
        canvas.drawBitmap(bitmap, bitmapOffset[0], bitmapOffset[1], bitmapPaint);
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        ovalBounds.set(bounds);
        // Centers the bitmap; the shift by one halves with rounding toward negative infinity, e.g.
        // 64-wide bounds at left 0 and a 40-wide bitmap give x = 12.
        bitmapOffset[0] = bounds.left + ((bounds.width() - bitmap.getWidth()) >> 1);
        bitmapOffset[1] = bounds.top + ((bounds.height() - bitmap.getHeight()) >> 1);
    }
}
