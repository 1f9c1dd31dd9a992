/*
 * Callbacks fired when one of the delete panel's two buttons is tapped.
 */
package com.quadeno.inputmethod.labankey.suggestions;

public interface DeleteContentDialogView$DeleteContentDialogOnclickListener {

    void onPositiveClick();

    void onNegativeClick();
}
