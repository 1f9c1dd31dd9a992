/*
 * Two callbacks that DeleteContentDialogView invokes for its OK and cancel buttons.
 */
package com.android.inputmethod.keyboard.suggestions;

public interface DeleteContentDialogView$DeleteContentDialogOnclickListener
{
    void onPositiveClick();
    
    void onNegativeClick();
}
