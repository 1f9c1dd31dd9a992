/*
 * Paints a rounded rectangle filled with a repeating bitmap tile for the gradient adapter. The
 * paint and its BitmapShader are built on the first draw and reused afterwards. The corner radius
 * is read from the activity's cornerRadius on every draw, so a change to it shows on the next
 * draw.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;

class CustomizationActivity$BGGradientColorAdapter$1 extends BoringDrawable {
    final CustomizationActivity$BGGradientColorAdapter adapter;
    Paint paint;
    RectF bounds;


    CustomizationActivity$BGGradientColorAdapter$1(CustomizationActivity$BGGradientColorAdapter gradientAdapter)
    {
        adapter = gradientAdapter;
    }

    public void draw(Canvas canvas)
    {
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            // The tile comes from a single drawable resource, which must be a BitmapDrawable for
            // the cast to succeed; REPEAT tiles it in both directions.
            paint.setShader(new BitmapShader(((BitmapDrawable)adapter.activity.getResources().getDrawable(0x7f08048d)).getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        // Bounds are captured on the first draw only, so a later setBounds does not change the
        // drawn rectangle.
        if (bounds == null)
        {
            Rect rect = getBounds();
            bounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        }
        canvas.drawRoundRect(bounds, adapter.activity.cornerRadius, adapter.activity.cornerRadius, paint);
    }

}
