/*
 * Draws a bitmap icon centred on a filled oval the size of the drawable's bounds, with an optional
 * solid tint over the icon. It reuses ToolboxStatedDrawable's constructor but replaces drawing.
 * draw paints the oval and the first bitmap whatever state is set, at an offset recomputed in
 * onBoundsChange.
 */
package com.quadeno.inputmethod.drawable;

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

import com.quadeno.inputmethod.labankey.customization.colorpicker.PaintBuilder;

public class AppSettingStatedRoundedDrawable extends ToolboxStatedDrawable {
    private final Bitmap bitmap;
    private final int color;
    private final int tintColor2;
    private final Paint bitmapPaint = PaintBuilder.createHolder().withDefaults().build();
    private Paint fillPaint;
    private float[] bitmapOffset = new float[]{0.0f, 0.0f};
    private RectF bounds = new RectF();

    private AppSettingStatedRoundedDrawable(Bitmap bitmap, Bitmap unselectedBitmap, int color, int bitmapTint) {
        super(bitmap, unselectedBitmap, color);
        this.bitmap = bitmap;
        this.color = color;
        this.tintColor2 = bitmapTint;
        // A tint of zero leaves the bitmap in its own colours; otherwise SRC_IN paints every
        // opaque pixel of the icon in the tint colour.
        if (this.tintColor2 != 0) {
            this.bitmapPaint.setColorFilter(new PorterDuffColorFilter(this.tintColor2, PorterDuff.Mode.SRC_IN));
        }
    }

    public AppSettingStatedRoundedDrawable(Context context, int iconResId, int color, int bitmapTint) {
        this(context, iconResId, iconResId, color, bitmapTint);
    }

    private AppSettingStatedRoundedDrawable(Context context, int selectedResId, int unselectedResId, int color, int bitmapTint) {
        // Both resources must decode to BitmapDrawable, or the cast fails with ClassCastException.
        this(((BitmapDrawable) context.getResources().getDrawable(selectedResId)).getBitmap(), ((BitmapDrawable) context.getResources().getDrawable(unselectedResId)).getBitmap(), color, bitmapTint);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (this.fillPaint == null) {
            this.fillPaint = new Paint();
            this.fillPaint.setAntiAlias(true);
        }
        this.fillPaint.setColor(this.color);
        canvas.drawOval(this.bounds, this.fillPaint);
        canvas.drawBitmap(this.bitmap, this.bitmapOffset[0], this.bitmapOffset[1], this.bitmapPaint);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        this.bounds.set(rect);
        // Centres the bitmap, and subtraction binds before the shift. Rect left 10, width 48 and a
        // 24-pixel bitmap give 10 + (24 >> 1) = 22. A bitmap larger than the bounds gets a
        // negative shift, rounded down.
        this.bitmapOffset[0] = (float) (rect.left + (rect.width() - this.bitmap.getWidth() >> 1));
        this.bitmapOffset[1] = (float) (rect.top + (rect.height() - this.bitmap.getHeight() >> 1));
    }
}
