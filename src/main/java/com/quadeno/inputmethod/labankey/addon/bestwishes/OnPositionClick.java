/*
 * Callback that receives the row index picked in the pronoun picker popup.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

interface OnPositionClick {
    void onPositionClick(int position);
}
