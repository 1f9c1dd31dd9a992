/* Stand-in for the AOSP inputmethodcommon library (com.android.inputmethodcommon; no registry serves
 * it): a preference activity that offers an "input languages" entry, a(); tapping it opens the
 * system screen where the input languages (subtypes) of this input method are chosen. a(titleRes)
 * sets that entry's title. The subclass places the entry in its own screen. */
package com.android.inputmethodcommon;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public class InputMethodSettingsActivity extends PreferenceActivity {
    private SubtypeEnablerPreference subtypeEnabler;
    private int subtypeEnablerTitleRes = 0;

    /** The input languages entry (always the same one). */
    public DialogPreference a() {
        if (subtypeEnabler == null) {
            subtypeEnabler = new SubtypeEnablerPreference(this);
            subtypeEnabler.setKey("input_method_subtype_enabler");
            updateTitle();
        }
        return subtypeEnabler;
    }

    /** Sets the title of the input languages entry. */
    public void a(int titleRes) {
        subtypeEnablerTitleRes = titleRes;
        updateTitle();
    }

    private void updateTitle() {
        if (subtypeEnabler == null) {
            return;
        }
        if (subtypeEnablerTitleRes != 0) {
            subtypeEnabler.setTitle(subtypeEnablerTitleRes);
        } else {
            subtypeEnabler.setTitle("Input languages");
        }
    }

    static Intent subtypeSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (InputMethodInfo info : imm.getInputMethodList()) {
                if (info.getPackageName().equals(context.getPackageName())) {
                    intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, info.getId());
                    break;
                }
            }
        }
        return intent;
    }

    /** Opens the system's input language screen instead of a dialog. */
    static final class SubtypeEnablerPreference extends DialogPreference {
        SubtypeEnablerPreference(Context context) {
            super(context, null);
        }

        @Override
        protected void onClick() {
            getContext().startActivity(subtypeSettingsIntent(getContext()));
        }
    }
}
