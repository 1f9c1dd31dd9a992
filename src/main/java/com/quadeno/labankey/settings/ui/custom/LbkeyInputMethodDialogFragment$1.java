/*
 * Confirms a multi-select language dialog. When the preference reports a change, it reads the
 * checked values. A null or empty set only shows a toast and stores nothing. Otherwise "vi" is
 * added, and the set is offered to the change listener before it is stored. Every path then clears
 * the changed flag and dismisses the dialog.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.CompatMultiSelectListPreference;
import com.quadeno.inputmethod.labankey.R;

import java.util.Set;

class LbkeyInputMethodDialogFragment$1 implements DialogInterface.OnClickListener {
    private LbkeyInputMethodDialogFragment fragment;
    private CompatMultiSelectListPreference preference;

    LbkeyInputMethodDialogFragment$1(LbkeyInputMethodDialogFragment fragment, CompatMultiSelectListPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (preference.isPreferenceChanged()) {
            Set<String> values = preference.getCheckedValues();
            if (values == null || values.isEmpty()) {
                String message = fragment.getResources().getString(R.string.at_least_one_language_must_be_enabled);
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            } else {
                // Forces "vi" into every saved selection, so {"en"} becomes {"en", "vi"}.
                values.add("vi");
                // The values are stored only if the change listener accepts the new set.
                if (this.preference.callChangeListener(values)) this.preference.setValues(values);
                this.preference.setPreferenceChanged(true);
            }
        }

        this.preference.setPreferenceChanged(false);
        dialog.dismiss();
    }
}
