/*
 * Feeds a RecyclerView of gradient swatches and tracks which one matches the current
 * customization. Taps and applyInfo both go through selectGradient, which finds the matching index
 * and refreshes the list. onGradientColorSelected is left to subclasses, and onClick calls it for
 * every new pick.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.drawable.BoringDrawable;
import com.quadeno.inputmethod.labankey.customization.colorpicker.OnGradientColorSelectedListener;

abstract class CustomizationActivity$BGGradientColorAdapter extends RecyclerView.Adapter implements View
		.OnClickListener, OnGradientColorSelectedListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;
	ColorGradient[] gradients;
	/**
	 * Set to the same array as gradients in the constructor. Every lookup, bind and count uses
	 * this array.
	 */
	ColorGradient[] displayedGradients;
	BoringDrawable patternDrawable;
	/**
	 * Index into displayedGradients of the highlighted swatch, or -1 when none is highlighted.
	 */
	int selectedPosition;

	public CustomizationActivity$BGGradientColorAdapter(CustomizationActivity activity, ColorGradient[]
			gradients) {
		super();
		this.patternDrawable = new CustomizationActivity$BGGradientColorAdapter$1(this);
		this.selectedPosition = -1;
		this.activity = activity;
		((this.gradients)) = ((gradients));
		((this.displayedGradients)) = ((gradients));
	}

	/**
	 * The selection is cleared first, so info without a gradient leaves nothing highlighted.
	 */
	final void applyInfo(CustomizationInfo info) {
		this.selectedPosition = -1;
		if ((info.hasGradient)) {
			selectGradient(info.gradientColors, info.gradientBase);
		}
		notifyDataSetChanged();
	}

	final void selectGradient(int[] colors, int baseColor) {
		this.selectedPosition = -1;
		int i = 0;
		while (i < this.displayedGradients.length) {
			// The colors array is compared with ==, so only the very array held by a gradient
			// matches, not an equal copy. When nothing matches, selectedPosition stays -1.
			if ((colors == this.displayedGradients[i].colors) && (baseColor == this
					.displayedGradients[i].baseColor)) {
				this.selectedPosition = i;
				break;
			}
			i++;
		}
		notifyDataSetChanged();
	}

	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent, int viewType) {
		return new CustomizationActivity$BackgroundItemViewHolder(
				this.activity.getLayoutInflater().inflate(2131558531, parent, false));
	}

	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final CustomizationActivity$BackgroundItemViewHolder backgroundItemViewHolder = ((CustomizationActivity$BackgroundItemViewHolder) holder);
		boolean isSelected = (position == this.selectedPosition);
		Drawable drawable = CustomThemeUtils.createRoundedGradientDrawable(
				this.displayedGradients[position].baseColor,
				this.displayedGradients[position].colors,
				this.activity.dpMargin);
		// Transparency and darkness are judged from the first gradient color only.
		int color = this.displayedGradients[position].colors[0];
		// True only for a dark color with alpha above 160. For example, alpha 200 gives true,
		// while alpha 120 gives false even if the color is dark.
		boolean isDarkOnOpaque = (Colors.isDark(this.displayedGradients[position].colors[0])) &&
				(Color.alpha(color) > 160);
		// A first color with alpha below 255 gets the pattern drawable underneath, so the
		// transparency can be seen.
		if (Color.alpha(color) < 255) {
			if (isSelected) {
				drawable = CustomThemeUtils.createLayeredIcon(this.activity, isDarkOnOpaque,
						this.patternDrawable, drawable);
			} else {
				drawable = new LayerDrawable(new Drawable[]{this.patternDrawable, drawable});
			}
		} else {
			if (isSelected) {
				drawable = CustomThemeUtils.createLayeredIcon(this.activity, isDarkOnOpaque,
						drawable);
			}
		}
		backgroundItemViewHolder.imageView.setImageDrawable(drawable);
		// The holder is stored as the tag so that onClick can map the tapped view back to its
		// current adapter position.
		backgroundItemViewHolder.itemView.setTag(backgroundItemViewHolder);
		backgroundItemViewHolder.itemView.setOnClickListener(this);
	}

	public int getItemCount() {
		return this.displayedGradients.length;
	}

	public void onClick(android.view.View view) {
		RecyclerView.ViewHolder backgroundItemViewHolder = ((RecyclerView.ViewHolder)
				view.getTag());
		int position = backgroundItemViewHolder.getAdapterPosition();
		// -1 is RecyclerView's no-position value, meaning the holder is detached. Tapping the
		// already highlighted swatch does nothing.
		if ((position != -1) && (position != this.selectedPosition)) {
			this.onGradientColorSelected(this.displayedGradients[position]);
		}
	}
}
