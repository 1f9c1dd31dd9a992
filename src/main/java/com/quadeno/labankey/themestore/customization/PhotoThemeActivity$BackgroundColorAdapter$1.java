/*
 * Draws a rounded rectangle filled with the R.drawable.transparent bitmap, tiled in both
 * directions. The background colour adapter uses it as the layer under translucent swatches, and
 * the corner radius comes from the owning activity's cornerRadius.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;

class PhotoThemeActivity$BackgroundColorAdapter$1 extends BoringDrawable {
    final PhotoThemeActivity$BackgroundColorAdapter owner;
    Paint paint;
    RectF rf;

    PhotoThemeActivity$BackgroundColorAdapter$1(PhotoThemeActivity$BackgroundColorAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint and its shader are built on the first draw and then kept for every later draw.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(
                    ((BitmapDrawable) owner.activity.getResources().getDrawable(R.drawable.transparent)).getBitmap(),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        // rf is taken from the bounds at the first draw and reused afterwards, so bounds set later
        // do not change it.
        if (rf == null) {
            Rect r = getBounds();
            rf = new RectF(r.left, r.top, r.right, r.bottom);
        }
        canvas.drawRoundRect(rf, owner.activity.cornerRadius, owner.activity.cornerRadius, paint);
    }
}
