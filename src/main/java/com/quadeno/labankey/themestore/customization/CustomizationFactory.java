/*
 * Builds button drawables from fill, stroke, corner and shadow parameters, and picks a color from
 * a bitmap. Buttons without a shadow are drawn live by SimpleButtonDrawable. Buttons with a shadow
 * are rendered once into a square bitmap and wrapped as a nine-patch, so only the straight middle
 * stretches. The paints, rect and path are static scratch objects shared by every call, so calls
 * are expected on one thread at a time.
 */
package com.quadeno.labankey.themestore.customization;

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
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CustomizationFactory {

    private static final Paint fillPaint;
    private static final Paint strokePaint;
    private static final Paint shadowPaint;
    private static final int shadowOffset;
    private static final int padding;
    private static final RectF tmpRect;
    private static final Path tmpPath;
    private static final BoringDrawable emptyDrawable;
    private static final int buttonSize;

    static {
        tmpRect = new RectF();
        tmpPath = new Path();
        PaintBuilder.PaintHolder builder = PaintBuilder.newPaint();
        builder.antiAlias();
        fillPaint = builder.build();
        builder = PaintBuilder.newPaint();
        builder.antiAlias();
        builder.style(Paint.Style.STROKE);
        strokePaint = builder.build();
        PaintBuilder.PaintHolder shadowBuilder = PaintBuilder.newPaint();
        shadowBuilder.antiAlias();
        shadowBuilder.forShadow();
        shadowPaint = shadowBuilder.build();

        // 2dp in pixels; at density 2 both shadowOffset and padding are 4.
        shadowOffset
                = ((int)((2.0f) * Resources.getSystem().getDisplayMetrics().density));
        padding = ((int)((2.0f) * Resources.getSystem().getDisplayMetrics().density));
        // Bitmap side for shadowed buttons: one tenth of the shorter screen side, for example 108
        // on a 1080 by 1920 screen.
        buttonSize = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels) / 10;
        emptyDrawable = new CustomizationFactory$1();
    }

    static Drawable createButtonDrawable(Context context, int fillColor, float inset,
                                         float outerRadius, float strokeW, int strokeColor,
                                         float shadowInset) {
        // There is nothing visible to draw when the fill is fully transparent and there is no
        // shadow or stroke, so the shared no-op drawable is returned.
        if (Color.alpha(fillColor) == 0 && shadowInset <= 0.0F && strokeW <= 0.0F) {
            return emptyDrawable;
        } else {
            float shadowRadius = Math.round(shadowInset);
            float roundedInset = Math.round(inset);
            float cornerRadius = Math.round(outerRadius);
            float strokeWidth = Math.round(strokeW);
            // Blur is capped at the inset, the margin between the bitmap edge and the shape. A
            // shadow with zero inset therefore gets blur 0 and falls to the simple path without a
            // shadow.
            float blurRadius = Math.min(Math.round(shadowRadius), roundedInset);
            // The corner radius is capped at half the button minus inset, stroke and padding, and
            // never goes below 0. With buttonSize 108, inset 6, stroke 2 and padding 4, the cap is
            // 54 - 6 - 2 - 4 = 42, so a requested 60 becomes 42.
            float radius = Math.max(0.0F, Math.min(cornerRadius, (float)(buttonSize >> 1) - roundedInset - strokeWidth - (float)padding));
            // With no blur the result draws from its own bounds instead of from a fixed-size
            // bitmap.
            if (blurRadius <= 0.0F) {
                return new CustomizationFactory$SimpleButtonDrawable(roundedInset, radius, strokeWidth, fillColor, strokeColor);
            } else {
                RectF rect = tmpRect;
                float size = (float) buttonSize;
                rect.set(roundedInset, roundedInset, size - roundedInset, size - roundedInset);
                Path path = tmpPath;
                path.reset();
                path.addRoundRect(rect, radius, radius, Path.Direction.CW);
                Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
                Bitmap dest = Bitmap.createBitmap(buttonSize, buttonSize, bitmapConfig);
                Canvas canvas = new Canvas(dest);

                if (blurRadius > 0.0F) {
                    canvas.save();
                    // Clipping out the shape keeps only the part of the shadow that falls outside
                    // it, so a translucent fill is not darkened by the shadow paint underneath.
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                    Paint paint = shadowPaint;
                    paint.setColor(fillColor);
                    paint.setShadowLayer(blurRadius, 0.0F, (float) shadowOffset, -16777216);
                    if (radius > 0.0F) {
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    } else {
                        canvas.drawRect(rect, paint);
                    }

                    canvas.restore();
                }

                if (strokeWidth > 0.0F) {
                    float halfStroke = 0.5F * strokeWidth;
                    // Shrinking by half the stroke keeps the centered stroke line fully inside the
                    // original rect; the fill below uses the same shrunk rect.
                    rect.set(rect.left + halfStroke, rect.top + halfStroke, rect.right - halfStroke, rect.bottom - halfStroke);
                }

                if (Color.alpha(fillColor) > 0) {
                    Paint paint = fillPaint;
                    paint.setColor(fillColor);
                    if (radius > 0.0F) {
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    } else {
                        canvas.drawRect(rect, paint);
                    }
                }

                // The stroke is drawn after the fill so it sits on top of the fill's edge.
                if (strokeWidth > 0.0F) {
                    Paint paint = strokePaint;
                    paint.setStrokeWidth(strokeWidth);
                    paint.setColor(strokeColor);
                    if (radius > 0.0F) {
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    } else {
                        canvas.drawRect(rect, paint);
                    }
                }


                // The stretch bounds skip the corners: divStart = ceil(inset + radius + stroke).
                // With inset 6, radius 42, stroke 2 and size 108, divStart is 50, xDivEnd is 58
                // and yDivEnd is 54; the y end moves up by the 4 px shadow drop, so the band below
                // it is not stretched.
                int divStart = (int) Math.ceil(roundedInset + radius + strokeWidth);
                int yDivEnd = buttonSize - divStart - shadowOffset;
                int xDivEnd = buttonSize - divStart;
                // Serialized nine-patch chunk: 2 x-divs, 2 y-divs and 9 region colors,
                // stretching only the area between the rounded corners.
                ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
                chunk.put((byte)1);
                chunk.put((byte)2);
                chunk.put((byte)2);
                chunk.put((byte)9);
                chunk.putInt(0);
                chunk.putInt(0);
                chunk.putInt(0);
                chunk.putInt(0);
                chunk.putInt(0);
                chunk.putInt(0);
                chunk.putInt(0);
                chunk.putInt(divStart);
                chunk.putInt(xDivEnd);
                chunk.putInt(divStart);
                chunk.putInt(yDivEnd);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                chunk.putInt(1);
                // An empty padding rect means the nine-patch adds no content padding.
                Drawable drawable
                        = new NinePatchDrawable(context.getResources(), dest, chunk.array(),
                        new Rect(), null);
                return drawable;
            }
        }
    }

    /**
     * Returns the first non-zero swatch in the order muted, dark muted, light muted, vibrant,
     * light vibrant, dark vibrant, and returns 0 if Palette finds none of them.
     */
    public static int extractColor(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();

        int color = palette.getMutedColor(0);
        if (color == 0) {
            color = palette.getDarkMutedColor(0);
        }

        if (color == 0) {
            color = palette.getLightMutedColor(0);
        }

        if (color == 0) {
            color = palette.getVibrantColor(0);
        }

        if (color == 0) {
            color = palette.getLightVibrantColor(0);
        }

        if (color == 0) {
            color = palette.getDarkVibrantColor(0);
        }
        return color;
    }
}
