/*
 * Restyles a button, passed as a plain View, from the current state of the
 * KeyboardSelectionInvoker it observes.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons;

import android.view.View;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

public interface UpdateStrategy {
    void updateSelection(View view, KeyboardSelectionInvoker invoker);
}
