/*
 * Callback interface declaring two separate no-argument actions, onDismiss and onBack.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.listener;

public interface OnBackAction {
    void onDismiss();
    void onBack();
}
