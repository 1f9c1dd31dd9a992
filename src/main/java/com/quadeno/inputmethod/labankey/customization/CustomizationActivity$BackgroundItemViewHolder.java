/*
 * Holds the image view of one swatch row, looked up once when the row is inflated. Both background
 * adapters bind into it.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class CustomizationActivity$BackgroundItemViewHolder extends RecyclerView.ViewHolder {
	ImageView imageView;

	CustomizationActivity$BackgroundItemViewHolder(android.view.View itemView) {
		super(itemView);
		imageView = ((ImageView) itemView.findViewById(2131362039/*R.id.icon_image_view*/));
	}
}
