package com.quadeno.labankey.view;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.preference.CompatMultiSelectListPreference;

/**
 * Dialog button by kind. Kind 1: positive button of the subtype list (target the dialog fragment,
 * extra its CompatMultiSelectListPreference) stores the ticked subtypes.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ActionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            if (!CompatMultiSelectListPreference.saveSelection((CompatMultiSelectListPreference) extra)) {
                Fragment fragment = (Fragment) target;
                Toast.makeText(fragment.getActivity(), R.string.string_lbkey_input_method_dialog_fragment_0245, Toast.LENGTH_SHORT).show();
            }
        }
        dialog.dismiss();
    }
}
