/*
 * Image button that keeps the drawable it is given and shows an alpha-adjusted copy when
 * alphaFactor is positive and not 1; colour filters are applied to the current drawable as well as
 * the button.
 */
package com.quadeno.labankey.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;

public class TabImageButton extends ImageButton {
	protected Drawable imageDrawable;
	protected float alphaFactor;

	/**
	 * Screen density, read once from system resources when the class loads.
	 */
	private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isActivated()) {
			return;
		}

		Resources resources = getResources();
		float lineWidth = resources.getDimension(R.dimen.tab_active_border_wdith);

		int width = getWidth();
		int height = getHeight();

		throw null;
	}

	@Override
	public final void setAlpha(float alpha) {
		super.setAlpha(alpha);
	}


	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		Drawable d = this.getDrawable();
		d.setColorFilter(colorFilter);
		super.setColorFilter(colorFilter);
	}

	@Override
	public final void setImageDrawable(Drawable drawable) {
        imageDrawable = drawable;
		// A non-positive or NaN alphaFactor is reset to 1 and the drawable is used as is; 0.5
		// shows the BitmapUtils adjusted copy, while imageDrawable still holds the original.
		if (!(alphaFactor > 0) || alphaFactor == 1.0F) {
            alphaFactor = 1.0F;
			super.setImageDrawable(drawable);
		} else {
			super.setImageDrawable(BitmapUtils.getAdjustedDrawable(this.getContext(), imageDrawable, alphaFactor));
		}
	}

	protected TabImageButton() {
		super(null);
	}
}
