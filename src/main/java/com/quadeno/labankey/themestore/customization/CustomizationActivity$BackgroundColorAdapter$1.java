/*
 * Draws the tiled bitmap background used behind the colour adapter's swatches, as a rounded
 * rectangle. The Paint and its repeating BitmapShader are created lazily on the first draw and
 * kept afterwards. The corner radius comes from the activity's cornerRadius field each time draw
 * runs.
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

class CustomizationActivity$BackgroundColorAdapter$1 extends BoringDrawable
{
    final CustomizationActivity$BackgroundColorAdapter adapter;
    Paint paint;
    RectF bounds;

    CustomizationActivity$BackgroundColorAdapter$1(CustomizationActivity$BackgroundColorAdapter colorAdapter)
    {
        adapter = colorAdapter;
    }

    public void draw(Canvas canvas)
    {
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            // The cast requires the resource to be a BitmapDrawable; the bitmap then repeats
            // horizontally and vertically.
            paint.setShader(new BitmapShader(((BitmapDrawable)adapter.activity.getResources().getDrawable(0x7f08048d)).getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        // The rectangle is cached from the first draw's bounds, and later bound changes do not
        // update it.
        if (bounds == null)
        {
            Rect rect = getBounds();
            bounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        }
        canvas.drawRoundRect(bounds, adapter.activity.cornerRadius, adapter.activity.cornerRadius, paint);
    }
}
