/*
 * Paints the tiled bg_transparent bitmap into a rounded rectangle, which the gradient adapter uses
 * as the bottom layer under translucent gradients. The paint and the rectangle are created on the
 * first draw and reused afterwards. The corner radius comes from the adapter's activity on every
 * draw.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;

final class GradientPatternDrawable extends BoringDrawable
{
    final CustomizationActivity$BGGradientColorAdapter adapter;
    Paint paint;
    RectF bounds;

    GradientPatternDrawable(CustomizationActivity$BGGradientColorAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        // The shader is built once; REPEAT on both axes tiles the bitmap to fill the bounds.
        if(paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            Shader.TileMode tileMode = Shader.TileMode.REPEAT;
            Bitmap bitmap = ((BitmapDrawable)adapter.activity.getResources().getDrawable(R.drawable.bg_transparent)).getBitmap();
            paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        }
        // The bounds are copied on the first draw only and kept for later draws.
        if(bounds == null)
        {
            Rect rect = getBounds();
            bounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        }
        canvas.drawRoundRect(bounds, adapter.activity.cornerRadius, adapter.activity.cornerRadius, paint);
    }
}
