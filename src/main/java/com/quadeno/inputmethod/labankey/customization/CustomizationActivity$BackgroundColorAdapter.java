/*
 * Feeds a RecyclerView of background swatches. Slot 0 is a color-picker icon and each later slot p
 * shows colors[p - 1], so adapter positions run one ahead of array indexes. Taps on swatches and
 * results from the HSV picker opened from slot 0 both reach onColorSelected, which subclasses
 * implement. selectColor then highlights the color, adding it in front of the defaults when it is
 * not listed. Translucent swatches are drawn over a tiled pattern.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.drawable.BoringDrawable;
import com.quadeno.inputmethod.labankey.customization.colorpicker.HsvColorPickerDialogBuilder;
import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;

abstract class CustomizationActivity$BackgroundColorAdapter extends RecyclerView.Adapter implements View.OnClickListener, OnColorSelectedListener {
	final CustomizationActivity activity;
	/**
	 * The base palette. A custom color is always added in front of a fresh copy of it.
	 */
	int[] defaultColors;
	/**
	 * The list actually shown. It is either defaultColors itself or a copy with one custom color
	 * at index 0.
	 */
	int[] colors;
	/**
	 * Adapter position of the highlighted swatch, already shifted by one for the picker slot. It
	 * is -1 when none is highlighted.
	 */
	int selectedPosition;
	boolean alphaEnabled;
	BoringDrawable patternDrawable;

	CustomizationActivity$BackgroundColorAdapter(CustomizationActivity activity, int[] defaultColors, boolean alphaEnabled) {
		super();
		this.patternDrawable = new CustomizationActivity$BackgroundColorAdapter$1(this);
		this.defaultColors = Colors.palette;
		this.colors = this.defaultColors;
		this.selectedPosition = -1;
		this.alphaEnabled = true;
		this.activity = activity;
		this.defaultColors = (defaultColors);
		this.colors = defaultColors;
		this.alphaEnabled = alphaEnabled;
	}

	/**
	 * Drops any added custom color and the highlight, but does not notify the RecyclerView.
	 */
	public final void resetColors() {
		this.colors = defaultColors;
		selectedPosition = -1;
	}

	/**
	 * Example: with defaults [a, b, c], selecting b gives position 2. Selecting an unlisted x
	 * makes colors [x, a, b, c], position 1 and an item count of 5.
	 */
	final void selectColor(int color) {
		selectedPosition = -1;
		int i = 0;
		while (i < colors.length) {
			if (color == colors[i]) {
				selectedPosition = (i + 1);
				break;
			}
			i++;
		}
		if ((selectedPosition) < 0) {
			// The copy starts from defaultColors, not colors, so a custom color added earlier is
			// replaced rather than kept.
			colors = (new int[defaultColors.length + 1]);
			colors[0] = color;
			selectedPosition = 1;
			System.arraycopy(defaultColors, 0, colors, 1, defaultColors.length);
		}
		notifyDataSetChanged();
	}

	final void applyInfo(CustomizationInfo info) {
		selectedPosition = -1;
		// Only a plain color background is highlighted: no user background and a nonzero color.
		// The gradient handler sets the color to 0, so a gradient leaves nothing selected here.
		if ((TextUtils.isEmpty(info.userBackground)) && (info.backgroundColor != 0)) {
			selectColor(info.backgroundColor);
		}
		notifyDataSetChanged();
	}

	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent, int viewType) {
		return new CustomizationActivity$BackgroundItemViewHolder(
				activity.getLayoutInflater().inflate(2131558530
						/*R.layout.color_item*/, parent, false));
	}

	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final CustomizationActivity$BackgroundItemViewHolder backgroundItemViewHolder = ((CustomizationActivity$BackgroundItemViewHolder) holder);
		boolean isSelected = (position == selectedPosition);
		Drawable drawable;
		// Position 0 always shows the picker icon and never uses the colors array.
		if (position == 0) {
			drawable = activity.getResources().getDrawable(2131231813/*R.drawable.ic_color_lens_black_24dp*/);
		} else {
			int color = colors[position - 1];
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(color);
			gradientDrawable.setCornerRadius(activity.dpMargin);
			// Light colors get a 3-pixel outline around the swatch.
			if ((Colors.isLight(colors[position - 1]))) {
				gradientDrawable.setStroke(3, -7829368);
			}
			drawable = gradientDrawable;
			// True only for a dark color with alpha above 160. For example, a dark color at alpha
			// 200 gives true, and at alpha 120 gives false.
			boolean isDarkOnOpaque = (Colors.isDark(colors[position - 1])) && (Color.alpha(color) > 160);
			// Colors below full alpha (255) get the pattern layer underneath. Selected ones are
			// wrapped by createLayeredIcon either way.
			if (Color.alpha(color) < 255) {
				if (isSelected) {
					drawable = CustomThemeUtils.createLayeredIcon(activity,
							isDarkOnOpaque,
							patternDrawable,
							gradientDrawable);
				} else {
					drawable = new LayerDrawable(new Drawable[]{patternDrawable, gradientDrawable});
				}
			} else {
				if (isSelected) {
					drawable = CustomThemeUtils.createLayeredIcon(activity,
							isDarkOnOpaque,
							gradientDrawable);
				}
			}
		}
		backgroundItemViewHolder.imageView.setImageDrawable(drawable);
		backgroundItemViewHolder.itemView.setTag(backgroundItemViewHolder);
		backgroundItemViewHolder.itemView.setOnClickListener(this);
	}

	public int getItemCount() {
		// The extra item is the picker slot at position 0.
		return colors.length + 1;
	}

	public void onClick(android.view.View view) {
		RecyclerView.ViewHolder holder = ((RecyclerView.ViewHolder) view.getTag());
		int position = holder.getAdapterPosition();
		// -1 is RecyclerView's no-position value for a holder that is no longer bound.
		if (position == -1) {
			return;
		}
		// Tapping the swatch that is already highlighted does nothing.
		if ((position) != selectedPosition) {
			if ((position) == 0) {
				HsvColorPickerDialogBuilder builder = HsvColorPickerDialogBuilder.create(activity);
				// The picker opens on the highlighted color, or on defaultColors[0] when nothing
				// is highlighted. Subtracting 1 undoes the picker-slot offset.
				int oldColor = (selectedPosition == -1) ? defaultColors[0] : colors[selectedPosition -
						1];
				// The adapter itself is the picker's listener, so a picked color goes through
				// onColorSelected like a tapped swatch. The alpha slider follows the alphaEnabled
				// flag.
				builder.setColor(oldColor)
						.setAlphaSliderVisible(alphaEnabled)
						.setOnColorSelectedListener(this).build().show();
			} else {
				onColorSelected(colors[position - 1]);
			}
		}
	}
}
