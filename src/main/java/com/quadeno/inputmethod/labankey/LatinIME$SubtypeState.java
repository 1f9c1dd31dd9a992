/*
 * Remembers one input method subtype and can switch back to it after a change. markSubtypeChanged
 * arms a flag; the next restoreSubtype stores the current subtype and, if the previously stored
 * one is still enabled and differs, makes it current again.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;

import java.util.ArrayList;

final class LatinIME$SubtypeState {
    private boolean changed;
    private InputMethodSubtype subtype;

    final void markSubtypeChanged() {
        this.changed = true;
    }

    final void restoreSubtype(InputMethodManagerCompatWrapper imm, Context context) {
        InputMethodSubtype currentSubtype = imm.getCurrentSubtype();
        InputMethodSubtype oldSubtype = this.subtype;
        boolean subtypeChanged = this.changed;
        // E.g. stored A, current B, flag set: B becomes the stored subtype and A is restored if
        // still enabled.
        if (subtypeChanged) {
            this.subtype = currentSubtype;
            this.changed = false;
        }
        boolean oldSubtypeExists = false;
        if (subtypeChanged) {
            ArrayList<InputMethodSubtype> enabledSubtypes = (ArrayList<InputMethodSubtype>) ImfUtils.getSubtypeManager(context).getEnabledSubtypes();
            for (int i = 0; i < enabledSubtypes.size(); i++) {
                if (enabledSubtypes.get(i).equals(oldSubtype)) {
                    oldSubtypeExists = true;
                    break;
                }
            }
            if (oldSubtypeExists && !currentSubtype.equals(oldSubtype)) {
                imm.setCurrentSubtype(oldSubtype);
                return;
            }
        }
        // Reached without a mark, or when the old subtype is disabled or already current.
        imm.enableSubtypes();
    }
}
