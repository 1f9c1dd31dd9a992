/*
 * Returns from built-in key backgrounds to the custom one. It applies the preview color, selects
 * position 1 in this adapter, clears the built-in selection, then refreshes the preview and bound
 * views.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$BtnCustomBgAdapter$2 implements android.view.View.OnClickListener {
	final CustomizationActivity$BtnCustomBgAdapter adapter;

	CustomizationActivity$BtnCustomBgAdapter$2(CustomizationActivity$BtnCustomBgAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(android.view.View v) {
		// The flag is cleared right below, so repeated taps do nothing until a built-in entry is
		// selected again.
		if (!(this.adapter.activity.isBuiltInSelected)) return;
		this.adapter.activity.isBuiltInSelected = false;
		this.adapter.activity.findViewById(2131362848/*R.id.buttonTab*/).setVisibility(8/*View.GONE*/);
		((this.adapter.activity.customizationInfo.bgAltColor)) = ((this.adapter.activity.previewColor));
		this.adapter.setSelectedPosition(1);
		this.adapter.activity.builtInKeyAdapter.resetSelection();
		((this.adapter.activity.customizationInfo.bgAltFromSelected)) = ((false));
		this.adapter.activity.showAltKeyboardPreview();
		this.adapter.activity.bindInfoToViews();
	}
}
