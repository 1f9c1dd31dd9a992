/*
 * Holds one button row of the custom-background adapter. It keeps a reference to that adapter and
 * the row's image and content views, looked up once when the row is created so binding needs no
 * repeated lookups.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder extends RecyclerView.ViewHolder {
	final CustomizationActivity$BtnCustomBgAdapter adapter;
	ImageView imageView;
	View contentView;

	public CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder(CustomizationActivity$BtnCustomBgAdapter adapter, @NonNull android.view.View itemView) {
		super(itemView);
		this.adapter = adapter;
		imageView = ((ImageView) itemView.findViewById(2131362214/*R.id.image*/));
		contentView = itemView.findViewById(2131362043/*R.id.content*/);
	}
}
