/*
 * Single-method callback that receives the int index of a picked position.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

interface WishDialogView$OnPositionClick {
    void onPositionPicked(int index);
}
