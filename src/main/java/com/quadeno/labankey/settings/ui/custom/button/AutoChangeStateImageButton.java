/*
 * Base for tab image buttons that swap between a normal drawable and an alternative drawable,
 * reading the alternative and a tint flag from XML attributes. Subclasses decide when to swap by
 * implementing refreshState, which runs on every visibility change. setAltImage and setNormalImage
 * swap only when LabanKeyUtils.canChangeTabImage() allows it, and record which image is up in
 * altDrawableShown, which isSelected reports. setColorFilter stores the filter so later swaps can
 * reuse it.
 */
package com.quadeno.labankey.settings.ui.custom.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.quadeno.customviews.TabImageButton;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;

/**
 * ImageButton that switches between a normal image and an alternative image.
 */
public abstract class AutoChangeStateImageButton extends TabImageButton {
	protected Drawable altDrawable;
	protected Drawable normalDrawable;
	protected ColorFilter colorFilter;
	protected boolean tintAltDrawable;
	protected boolean altDrawableShown;

	public AutoChangeStateImageButton(Context context) {
		super(context);
	}

	public AutoChangeStateImageButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Attribute index 1 is the alternative drawable and index 0 the tint flag (default true);
		// mutate gives this button its own drawable state, so the color filters set later don't
		// spread to other users of the same resource.
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AutoChangeStateImageButton, 0, 0);
		altDrawable = a.getDrawable(1).mutate();
		tintAltDrawable = a.getBoolean(0, true);
		a.recycle();

		// The source image set through XML becomes the normal drawable, so getDrawable() must
		// already return a drawable once the superclass constructor has run.
		normalDrawable = getDrawable().mutate();
	}

	public AutoChangeStateImageButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	protected abstract void refreshState();
	
	@Override
	public void setColorFilter(ColorFilter color) {
		// Tints the stored normal drawable and, when the tint flag is on, the alternative, so
		// whichever one is swapped in later already carries the filter.
		normalDrawable.setColorFilter(color);
		if (tintAltDrawable && altDrawable!= null){
			altDrawable.setColorFilter(color);
		}

		colorFilter = color;
		super.setColorFilter(color); // set if current drawable is not updated
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		refreshState();
	}

	/**
	 * Shows the alternative only when one exists and the tab image may be changed; otherwise the
	 * current image and altDrawableShown stay as they were.
	 */
	protected void setAltImage() {
		boolean shouldDrawAlt = altDrawable != null;
		if (shouldDrawAlt && LabanKeyUtils.canChangeTabImage()) {
			setImageDrawable(altDrawable);
			altDrawableShown = true;
		}
	}

	protected final void setNormalImage() {
		if (LabanKeyUtils.canChangeTabImage()) {
			setImageDrawable(normalDrawable);
			altDrawableShown = false;
			// A normal image on a button that isn't activated is dimmed to 30% alpha; an activated
			// button keeps its current alpha.
			if (!isActivated()) {
				setAlpha(0.3f);
			}
		}
	}

	@Override
	public boolean isSelected() {
		// The button reports as selected while the alternative image is up, even if the view's own
		// selected state is false.
		return super.isSelected() || altDrawableShown;
	}

	/**
	 * Set normal drawable to use for this image button. This will also overwrite
	 * {@link #normalDrawable} and source drawable (for scaling purposes)
	 */
	public final void setNormalDrawable(Drawable normalDrawable) {
		this.normalDrawable = normalDrawable;
		// Only the fields change; the shown image stays until setNormalImage or setImageDrawable
		// swaps it in.
		sourceDrawable = this.normalDrawable;
	}

}
