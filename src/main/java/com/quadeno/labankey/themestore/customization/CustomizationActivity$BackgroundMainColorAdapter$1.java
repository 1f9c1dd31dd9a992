package com.quadeno.labankey.themestore.customization;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;

/**
 * Draws a rounded rectangle filled with a bitmap resource tiled in both directions, using the
 * adapter's activity for both the resource and the corner radius. The paint and the rectangle are
 * created on the first draw and then reused. The bounds are captured only once, so a later
 * setBounds call does not move or resize the drawn area. The resource must be a BitmapDrawable for
 * the cast to succeed.
 */
class CustomizationActivity$BackgroundMainColorAdapter$1 extends BoringDrawable {
    Paint paint;
    RectF rect;
    final CustomizationActivity$BackgroundMainColorAdapter adapter;

    CustomizationActivity$BackgroundMainColorAdapter$1(CustomizationActivity$BackgroundMainColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) this.adapter.activity.getResources().getDrawable(2131231970);
            // REPEAT on both axes tiles the small bitmap across the whole swatch, so the pattern
            // does not stretch.
            Shader shader = new BitmapShader(bitmapDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.paint.setShader(shader);
        }
        if (this.rect == null) {
            Rect bound = this.getBounds();
            this.rect = new RectF(bound.left, bound.top, bound.right, bound.bottom);
        }
        // The radius is read on every draw, so the pattern follows any change to itemCornerRadius.
        canvas.drawRoundRect(this.rect, this.adapter.activity.itemCornerRadius, this.adapter.activity.itemCornerRadius, this.paint);
    }
}
