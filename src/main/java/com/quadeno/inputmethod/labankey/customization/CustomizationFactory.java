/*
 * Builds key button drawables and picks a background color from an image. createButtonDrawable
 * returns the shared empty drawable when nothing would be visible, a SimpleButtonDrawable when
 * there is no shadow, and otherwise paints shadow, fill and stroke into a square bitmap. That
 * bitmap is wrapped as a nine-patch so the corners keep their size while the middle stretches. The
 * static rect, path and paints are reused and overwritten on every call.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.palette.graphics.Palette;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CustomizationFactory {
    private static final RectF rect = new RectF();
    private static final Path path = new Path();
    private static final Paint fillPaint = PaintBuilder.createHolder().antiAlias().build();
    private static final Paint strokePaint = PaintBuilder.createHolder().antiAlias().style(Paint.Style.STROKE).build();
    private static final Paint shadowPaint = PaintBuilder.createHolder().antiAlias().createHolder().build();
    /**
     * Both the shadow's downward offset and the margin are 2 dp, for example 4 px at density 2.0.
     */
    private static final int shadowOffset = ((int) (Resources.getSystem().getDisplayMetrics().density * 2.0f));
    private static final int margin = ((int) (Resources.getSystem().getDisplayMetrics().density * 2.0f));
    /**
     * The bitmap side is a tenth of the smaller screen dimension, for example 108 px on a 1080 by
     * 1920 display.
     */
    private static final int bitmapSize = (Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels) / 10);
    private static final BoringDrawable emptyDrawable = new CustomizationFactory$1();

    static Drawable createButtonDrawable(Context context, int color, float inset, float cornerRadius,
            float strokeWidth, int strokeColor, float shadowRadius) {
        // A transparent fill with no shadow and no stroke would draw nothing, so the shared empty
        // drawable is returned.
        if (Color.alpha(color) == 0 && shadowRadius <= 0.0f && strokeWidth <= 0.0f) {
            return emptyDrawable;
        }
        float roundedShadow = Math.round(shadowRadius);
        float roundedInset = Math.round(inset);
        float roundedRadius = Math.round(cornerRadius);
        float roundedStroke = Math.round(strokeWidth);
        // the shadow can not be wider than the inset around the button
        float shadow = Math.min(Math.round(roundedShadow), roundedInset);
        // The radius is limited so the rounded corners fit within half the bitmap, and it is never
        // negative. With bitmapSize 108, inset 4, stroke 2 and margin 4, the limit is 54 - 4 - 2 -
        // 4 = 44, so a requested radius of 60 becomes 44.
        float radius = Math.max(0.0f, Math.min(roundedRadius, (bitmapSize >> 1) - roundedInset - roundedStroke - margin));
        // Without a shadow no bitmap is needed, and the vector drawable scales to any bounds.
        if (shadow <= 0.0f) {
            return new CustomizationFactory$SimpleButtonDrawable(color, roundedInset, radius, roundedStroke, strokeColor);
        }
        rect.set(roundedInset, roundedInset, bitmapSize - roundedInset, bitmapSize - roundedInset);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (shadow > 0.0f) {
            // only the shadow outside of the button shape is drawn here
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            shadowPaint.setColor(color);
            shadowPaint.setShadowLayer(shadow, 0.0f, shadowOffset, Color.BLACK);
            if (radius > 0.0f) {
                canvas.drawRoundRect(rect, radius, radius, shadowPaint);
            } else {
                canvas.drawRect(rect, shadowPaint);
            }
            canvas.restore();
        }
        if (roundedStroke > 0.0f) {
            float halfStroke = 0.5f * roundedStroke;
            // The rect shrinks by half the stroke so the stroke drawn below stays inside the
            // shadow-clipped shape.
            rect.set(rect.left + halfStroke, rect.top + halfStroke, rect.right - halfStroke, rect.bottom - halfStroke);
        }
        // A fully transparent fill is skipped, so a stroke-only button leaves its inside clear.
        if (Color.alpha(color) > 0) {
            fillPaint.setColor(color);
            if (radius > 0.0f) {
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
            } else {
                canvas.drawRect(rect, fillPaint);
            }
        }
        if (roundedStroke > 0.0f) {
            strokePaint.setStrokeWidth(roundedStroke);
            strokePaint.setColor(strokeColor);
            if (radius > 0.0f) {
                canvas.drawRoundRect(rect, radius, radius, strokePaint);
            } else {
                canvas.drawRect(rect, strokePaint);
            }
        }
        // The stretch region starts just past the inset, the corner and the stroke. With inset 4,
        // radius 10 and stroke 2 it starts at 16, ends at 108 - 16 = 92 horizontally, and ends at
        // 92 - 4 = 88 vertically with a 4 px shadow offset. This keeps the offset shadow at the
        // bottom out of the stretched rows.
        int stretchStart = (int) Math.ceil(roundedInset + radius + roundedStroke);
        int stretchEndY = bitmapSize - stretchStart - shadowOffset;
        int stretchEnd = bitmapSize - stretchStart;
        // serialized nine-patch chunk: header, no padding, two x-divs, two y-divs and nine regions without a fixed color
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(stretchStart);
        buffer.putInt(stretchEnd);
        buffer.putInt(stretchStart);
        buffer.putInt(stretchEndY);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        // The empty Rect gives the nine-patch zero padding.
        return new NinePatchDrawable(context.getResources(), bitmap, buffer.array(), new Rect(), null);
    }

    /**
     * Returns the first non-zero color in this order: muted, dark muted, light muted, vibrant,
     * light vibrant, dark vibrant. 0 serves both as the default and as the "not found" signal, so
     * the result is 0 when the palette has none of these colors.
     */
    public static int extractMutedColor(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        int mainColor = palette.getMutedColor(0);
        if (mainColor == 0) {
            mainColor = palette.getDarkMutedColor(0);
        }
        if (mainColor == 0) {
            mainColor = palette.getLightMutedColor(0);
        }
        if (mainColor == 0) {
            mainColor = palette.getVibrantColor(0);
        }
        if (mainColor == 0) {
            mainColor = palette.getLightVibrantColor(0);
        }
        if (mainColor == 0) {
            return palette.getDarkVibrantColor(0);
        }
        return mainColor;
    }
}
