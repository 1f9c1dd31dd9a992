/*
 * Draws the transparency pattern tiled inside a rounded rectangle whose corner radius is the
 * activity's dpMargin. It sits under translucent gradient swatches so that their alpha shows.
 */
package com.quadeno.inputmethod.labankey.customization;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.drawable.BoringDrawable;

class CustomizationActivity$BGGradientColorAdapter$1 extends BoringDrawable {
	final CustomizationActivity$BGGradientColorAdapter adapter;
	android.graphics.Paint paint;
	android.graphics.RectF rectF;

	CustomizationActivity$BGGradientColorAdapter$1(CustomizationActivity$BGGradientColorAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public void draw(@NonNull android.graphics.Canvas canvas) {
		// The paint and its repeating bitmap shader are built once, on the first draw, and then
		// reused.
		if ((this.paint) == null) {
			this.paint = new android.graphics.Paint();
			this.paint.setAntiAlias(true);
			this.paint.setShader((new android.graphics.BitmapShader(((android.graphics.drawable.BitmapDrawable)
			(this.adapter.activity.getResources().getDrawable(2131231856/*R.drawable.pattern_transparent*/))).getBitmap
					(), android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT)));
		}
		// The rectangle is copied from the bounds at the first draw only, so later bound changes
		// do not move it.
		if ((this.rectF) == null) {
			android.graphics.Rect rect = getBounds();
			this.rectF = new android.graphics.RectF(rect.left, rect.top, rect.right, rect.bottom);
		}
		canvas.drawRoundRect(this.rectF, this.adapter.activity.dpMargin, this.adapter.activity.dpMargin,
				this.paint);
	}
}
