/*
 * Switches the screen into custom-background mode when its button is tapped. It first picks the
 * alternate background and highlight colors, then snapshots the info, swaps two views' visibility,
 * enables the mode and refreshes the preview and bound views.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$BtnCustomBgAdapter$1 implements android.view.View.OnClickListener {
	final CustomizationActivity$BtnCustomBgAdapter adapter;

	CustomizationActivity$BtnCustomBgAdapter$1(CustomizationActivity$BtnCustomBgAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(android.view.View view) {
		this.adapter.activity.findViewById(2131362848/*R.id.buttonTab*/).setVisibility(8);
		// The two colors become -16777216 only with no custom items, a gradient present, and both
		// the background and alternate colors at -1.
		if ((((this.adapter.customItemCount) == 0) && (this.adapter.activity.customizationInfo.hasGradient)) && ((this.adapter.activity.customizationInfo.backgroundColor == -1) && ((this.adapter.activity.customizationInfo.bgAltColor == -1)))) {
			((this.adapter.activity.customizationInfo.bgAltColor)) = ((-16777216));
			((this.adapter.activity.customizationInfo.highlightColor)) = ((-16777216));
		} else {
			// Otherwise the activity's preview color is used when nonzero. When it is zero, both
			// colors fall back to -1.
			if ((this.adapter.activity.previewColor) != 0) {
				((this.adapter.activity.customizationInfo.bgAltColor)) = ((this.adapter.activity.previewColor));
			} else {
				((this.adapter.activity.customizationInfo.bgAltColor)) = ((-1));
				((this.adapter.activity.customizationInfo.highlightColor)) = ((-1));
			}
		}
		// The copy is taken after the colors are adjusted, so lastInfo already holds these values.
		this.adapter.activity.lastInfo = (new CustomizationInfo(this.adapter.activity.customizationInfo));
		this.adapter.activity.findViewById(2131362302).setVisibility(0);
		this.adapter.activity.findViewById(2131362296).setVisibility(8);
		this.adapter.activity.setCustomBackgroundMode(true);
		((this.adapter.activity.customizationInfo.bgAltFromSelected)) = ((false));
		this.adapter.activity.showAltKeyboardPreview();
		this.adapter.activity.bindInfoToViews();
	}
}
