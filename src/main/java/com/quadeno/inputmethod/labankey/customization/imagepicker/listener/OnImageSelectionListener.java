/*
 * No-argument callback fired to report that the selection changed.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.listener;

public interface OnImageSelectionListener {
    void onSelectionChanged();
}
