/*
 * Contract through which the selection view and its left and right containers hand off measuring
 * and placing their children to an orientation-specific object. Each measure method is paired with
 * a layout method for the same container.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies;

import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionView;

public interface SelectionViewOrientationStrategy {
    public void measureLeftChildren(KeyboardSelectionLeftContainer container);
    public void measureRightChildren(KeyboardSelectionRightContainer container);
    public void measureSelectionView(KeyboardSelectionView view);
    public void layoutLeftChildren(KeyboardSelectionLeftContainer container);
    public void layoutRightChildren(KeyboardSelectionRightContainer container);
    /**
     * In the portrait implementation, availWidth is the right edge given to every child other than
     * the left container.
     */
    public void layoutSelectionView(KeyboardSelectionView view, int availWidth);
}
