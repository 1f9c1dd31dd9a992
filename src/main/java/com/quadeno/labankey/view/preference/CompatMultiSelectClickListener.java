/*
 * Forwards each item toggle in a multi-choice dialog to
 * CompatMultiSelectListPreference.onItemChecked, passing the owning preference, the item index and
 * its new checked state.
 */
package com.quadeno.labankey.view.preference;

import android.content.DialogInterface;

public final class CompatMultiSelectClickListener implements DialogInterface.OnMultiChoiceClickListener {
	public final CompatMultiSelectListPreference preference;
	public CompatMultiSelectClickListener(CompatMultiSelectListPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		CompatMultiSelectListPreference.onItemChecked(preference, which, isChecked);
	}
}
