/*
 * Turns a click into one of four clipboard calls on a KeyboardSelectionRightContainer, picked by
 * the action code fixed at construction; the clicked view itself is never read.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers;

import android.view.View;

public final class KeyboardSelectionRightClickListener implements View.OnClickListener {

    public final int action;
    public final KeyboardSelectionRightContainer container;

    public KeyboardSelectionRightClickListener(KeyboardSelectionRightContainer container, int action) {
        this.action = action;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Every code other than 0, 1 and 2 lands here, including the 3 that setInvoker gives
            // the paste button, so any unexpected code also pastes.
            default: {
                KeyboardSelectionRightContainer.paste(this.container);
                break;
            }
            
            case 2: {
                KeyboardSelectionRightContainer.cut(this.container);
                break;
            }
            
            case 1: {
                KeyboardSelectionRightContainer.copy(this.container);
                break;
            }
            
            case 0: {
                KeyboardSelectionRightContainer.selectAll(this.container);
                break;
            }
        }
    }
}
