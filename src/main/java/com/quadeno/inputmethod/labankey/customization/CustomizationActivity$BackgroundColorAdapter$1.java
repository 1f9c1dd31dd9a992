/*
 * Draws the tiled transparency pattern clipped to a rounded rectangle, with corners of the
 * activity's dpMargin. The color adapter layers it under translucent swatches.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.drawable.BoringDrawable;

class CustomizationActivity$BackgroundColorAdapter$1 extends BoringDrawable {
	final CustomizationActivity$BackgroundColorAdapter adapter;
	android.graphics.Paint paint;
	RectF rectF;

	CustomizationActivity$BackgroundColorAdapter$1(CustomizationActivity$BackgroundColorAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public void draw(@NonNull Canvas canvas) {
		// The anti-aliased paint and its repeating pattern shader are created lazily on the first
		// draw and kept for later draws.
		if ((this.paint) == null) {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setShader((new BitmapShader(((BitmapDrawable)
			(this.adapter.activity.getResources().getDrawable(2131231856/*R.drawable.pattern_transparent*/))).getBitmap
					(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)));
		}
		// The bounds are captured once. A drawable whose bounds change after its first draw keeps
		// painting the old rectangle.
		if ((this.rectF) == null) {
			android.graphics.Rect rect = this.getBounds();
			this.rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		}
		// The same radius is used on both axes, so the corners are circular arcs.
		canvas.drawRoundRect(this.rectF, this.adapter.activity.dpMargin, this.adapter.activity.dpMargin, this.paint);
	}
}
