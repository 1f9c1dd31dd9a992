/*
 * Callback for a guide dialog's primary and secondary buttons.
 */
package com.quadeno.inputmethod.labankey.addon.note;

public interface GuideDialogView$GuideDialogOnclickListener {
    void onPrimaryClick();
    void onSecondaryClick();
}
