/*
 * Routes taps from the font, sound and effect grids, which all share this listener, into the
 * activity's customization info. Each tap first applies the pending selected color, then branches
 * on the tapped grid's view id. Font and effect taps refresh the alternate keyboard preview, while
 * sound taps re-theme the demo keyboard instead.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.widget.AdapterView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.SettingsValues;

class CustomizationActivity$38 implements AdapterView.OnItemClickListener {
	final com.quadeno.inputmethod.labankey.customization.CustomizationActivity activity;

	CustomizationActivity$38(CustomizationActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
		// This runs before the id check, so while bgAltFromSelected holds, a tap on any grid
		// copies the selected color into the alternate background color.
		if ((this.activity.customizationInfo.bgAltFromSelected)) {
			((this.activity.customizationInfo.bgAltColor)) = ((this.activity.selectedColor));
		}
		if ((parent.getId()) == 2131362187/*R.id.fontGridView*/) {
			this.activity.animateViewVisibility(this.activity.findViewById(2131362323/*R.id.useDefaultSetting*/), true);
			((this.activity.customizationInfo.fontPath)) = ((Fonts.fontPaths[position]));
			this.activity.fontAdapter.setSelectedFont(this.activity.customizationInfo.fontPath);
			this.activity.bindInfoToViews();
			this.activity.showAltKeyboardPreview();
		} else {
			if ((parent.getId()) == 2131362188/*R.id.soundGridView*/) {
				((this.activity.customizationInfo.soundId)) = ((SettingsValues.getSoundAt(this.activity.getResources(), position)));
				this.activity.soundAdapter.setSelectedSound(this.activity.customizationInfo.soundId);
				// The sound branch updates the demo keyboard with the new sound id rather than
				// calling the alternate preview used by the other two branches.
				this.activity.demoKeyboard.applyTheme(this.activity, this.activity.customizationInfo.soundId);
				this.activity.demoKeyboard.setDemoMode(0);
			} else {
				if ((parent.getId()) == 2131362186/*R.id.effectGridView*/) {
					((this.activity.customizationInfo.effectName)) = (((String) this.activity.effectAdapter.getItem(position)));
					this.activity.effectAdapter.setSelectedEffect(this.activity.customizationInfo.effectName);
					MainKeyboardView v = this.activity.showAltKeyboardPreview();
					// Without a preview view the effect is still stored and marked selected, but
					// no follow-up is posted.
					if (v == null) {
						return;
					}
					// Posting queues the follow-up on the preview view's message queue, so it runs
					// after this click returns rather than inside it.
					v.post(new CustomizationActivity$38$1(this, v));
				}
			}
		}
	}
}
