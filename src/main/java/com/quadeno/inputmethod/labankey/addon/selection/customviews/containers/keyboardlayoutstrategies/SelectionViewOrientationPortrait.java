/*
 * Portrait sizing and placement for the selection panel: a selection view split into a left
 * container and a right container, each filled with buttons. The three measure methods give every
 * child an EXACTLY spec worked out from the parent's measured size. The three layout methods then
 * place those children at offsets worked out from the same fractions. The left container uses a
 * grid of three columns by six rows. The right container stacks two columns of three equal
 * buttons. The selection view gives the left container its left half.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies;

import android.view.View;

import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionView;

/**
 * Stateless, so one instance can serve any number of views; every size is recomputed from the
 * container on each call.
 */
public class SelectionViewOrientationPortrait implements SelectionViewOrientationStrategy {
    // SelectionTextButton is checked before the other buttons
    @Override
    public final void measureLeftChildren(KeyboardSelectionLeftContainer container) {
        // totalHeight is one row, a sixth of the container, and midMeasuredWidth is one column, a
        // third of it; a 300x600 container gives 100x100 cells.
        int totalWidth = container.getMeasuredWidth(), totalHeight = container.getMeasuredHeight() / 6;
        int midMeasuredWidth = totalWidth / 3;

        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            // Text buttons get exactly one cell, column width by row height, with no padding
            // change.
            if (child instanceof SelectionTextButton) {
                // measure text button
                child.measure(View.MeasureSpec.makeMeasureSpec(midMeasuredWidth, View.MeasureSpec.EXACTLY),
                              View.MeasureSpec.makeMeasureSpec(totalHeight, View.MeasureSpec.EXACTLY));
            } else {
                // measure other buttons
                if (child.hashCode() == container.getTopCenterChild().hashCode() || child.hashCode() == container.getBottomCenterChild().hashCode()) {
                    // Button with vertical orientation
                    child.setPadding(totalHeight / 4, midMeasuredWidth / 4, totalHeight / 4, midMeasuredWidth / 4);
                    // The top-center and bottom-center buttons swap the cell's axes, so the spec
                    // is row height wide and column width tall, with padding a quarter of each
                    // side's matching dimension.
                    child.measure(View.MeasureSpec.makeMeasureSpec(totalHeight, View.MeasureSpec.EXACTLY),
                                  View.MeasureSpec.makeMeasureSpec(midMeasuredWidth, View.MeasureSpec.EXACTLY));
                } else {
                   // Button with horizontal orientation
                   child.setPadding(midMeasuredWidth / 4, totalHeight / 4, midMeasuredWidth / 4, totalHeight / 4);
                   // Every other button gets one cell with a quarter-cell padding; in the 100x100
                   // case that is 25 on each side.
                   child.measure(View.MeasureSpec.makeMeasureSpec(midMeasuredWidth, View.MeasureSpec.EXACTLY),
                                  View.MeasureSpec.makeMeasureSpec(totalHeight, View.MeasureSpec.EXACTLY));
                }

            }
        }
    }

    @Override
    public final void measureRightChildren(KeyboardSelectionRightContainer container) {
        // Right buttons take 1/2.5 of the width and a fifth of the height, so a 400x500 container
        // gives 160x100 buttons; layoutRightChildren repeats these formulas so the sizes match the
        // slots.
        int totalWidth = container.getMeasuredWidth(), totalHeight = container.getMeasuredHeight();
        int buttonWidth = Math.round(totalWidth / 2.5f); // round cuz division always return float number
        int buttonHeight = totalHeight / 5;

        for (int i = 0; i < container.getChildCount(); ++i) {
            container.getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(buttonWidth, View.MeasureSpec.EXACTLY),
                                            View.MeasureSpec.makeMeasureSpec(buttonHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public final void measureSelectionView(KeyboardSelectionView view) {
        int totalWidth = view.getMeasuredWidth(), totalHeight = view.getMeasuredHeight();
        // Every child, left or right container, is measured at half the view width and its full
        // height.
        int midWidth = totalWidth / 2;

        for (int i = 0; i < view.getChildCount(); ++i) {
            view.getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(midWidth, View.MeasureSpec.EXACTLY),
                                            View.MeasureSpec.makeMeasureSpec(totalHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public final void layoutLeftChildren(KeyboardSelectionLeftContainer container) {
        // Uses the laid-out size rather than the measured size; the row and column are the same
        // sixth and third as in measureLeftChildren, and each known child is centered on a grid
        // point.
        int totalWidth = container.getWidth(), totalHeight = container.getHeight() / 6;
        int midBestWidth = totalWidth / 3;
        // Position is kept from the previous child when a child matches none of the known ones
        int childStartX = 0, childStartY = 0;

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.hashCode() == container.getCenterChild().hashCode()) {
                // The center child is centered horizontally, and its top edge sits at row two (y =
                // 200 for a 600-tall container).
                childStartX = totalWidth / 2 - child.getWidth() / 2;
                childStartY = totalHeight * 2;
            } else if (child.hashCode() == container.getTopCenterChild().hashCode()) {
                // Column centers are midBestWidth / 2 plus 0, 1 or 2 columns; with 100-wide
                // columns and a 100x60 child this gives x = 50 + 100 - 50 = 100, and y = 100 - 30
                // = 70.
                childStartX = midBestWidth / 2 + midBestWidth - child.getWidth() / 2;
                childStartY = totalHeight - child.getHeight() / 2;
            } else if (child.hashCode() == container.getBottomCenterChild().hashCode()) {
                childStartX = midBestWidth / 2 + midBestWidth - child.getWidth() / 2;
                childStartY = totalHeight * 4 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getMiddleRightChild().hashCode()) {
                childStartX = midBestWidth / 2 + midBestWidth * 2 - child.getWidth() / 2;
                // Middle side buttons are centered at 2.5 rows and bottom side buttons at 4.5
                // rows, while the top and bottom center buttons sit at rows 1 and 4.
                childStartY = totalHeight * 2 + totalHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getBottomRightChild().hashCode()) {
                childStartX = midBestWidth / 2 + midBestWidth * 2 - child.getWidth() / 2;
                childStartY = totalHeight * 4 + totalHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getMiddleLeftChild().hashCode()) {
                childStartX = midBestWidth / 2 - child.getWidth() / 2;
                childStartY = totalHeight * 2 + totalHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getBottomLeftChild().hashCode()) {
                childStartX = midBestWidth / 2 - child.getWidth() / 2;
                childStartY = totalHeight * 4 + totalHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getTopLeftChild().hashCode()) {
                childStartX = midBestWidth / 2 - child.getWidth() / 2;
                childStartY = totalHeight - child.getHeight() / 2;
            }

            // Clamps the child back inside the right and bottom edges; only overflow past those
            // edges is corrected, and a negative start is kept as is.
            if (childStartX + child.getWidth() > container.getWidth())
                childStartX = container.getWidth() - child.getWidth();

            if (childStartY + child.getHeight() > container.getHeight())
                childStartY = container.getHeight() - child.getHeight();

            child.layout(childStartX, childStartY, childStartX + child.getWidth(), childStartY + child.getHeight());
        }
    }

    @Override
    public final void layoutRightChildren(KeyboardSelectionRightContainer container) {
        // Sample 400x500 container: buttons 160x100, padding 32, gap 16, startY 80, so the columns
        // span x 32..192 and 208..368 and the rows span y 80..180, 196..296 and 312..412.
        int totalWidth = container.getMeasuredWidth(), totalHeight = container.getMeasuredHeight();
        int buttonWidth = Math.round(totalWidth / 2.5f); // round cuz division always return float number
        int buttonHeight = totalHeight / 5;
        int padding = buttonWidth / 5;
        int paddingBetweenButton = padding / 2;
        // buttonHeight * 4 / 5 is integer arithmetic, so the value is already truncated before
        // Math.round sees it.
        int startY = Math.round(buttonHeight * 4 / 5);

        View rightTopLeftChildView = container.getTopLeftChild();
        rightTopLeftChildView.layout(padding, startY,
                                     padding + buttonWidth, startY + buttonHeight);

        View rightMiddleLeftChildView = container.getMiddleLeftChild();
        rightMiddleLeftChildView.layout(padding, startY + buttonHeight + paddingBetweenButton,
                                        padding + buttonWidth, startY + buttonHeight * 2 + paddingBetweenButton);

        View rightBottomLeftChildView = container.getBottomLeftChild();
        rightBottomLeftChildView.layout(padding, startY + buttonHeight * 2 + paddingBetweenButton * 2,
                                        padding + buttonWidth, startY + buttonHeight * 3 + paddingBetweenButton * 2);

        View rightTopRightChildView = container.getTopRightChild();
        rightTopRightChildView.layout(padding + buttonWidth + paddingBetweenButton, startY,
                                      padding + buttonWidth * 2 + paddingBetweenButton, startY + buttonHeight);

        View rightMiddleRightChildView = container.getMiddleRightChild();
        rightMiddleRightChildView.layout(padding + buttonWidth + paddingBetweenButton, startY + buttonHeight + paddingBetweenButton,
                padding + buttonWidth * 2 + paddingBetweenButton, startY + buttonHeight * 2 + paddingBetweenButton);

        View rightBottomRightChildView = container.getBottomRightChild();
        rightBottomRightChildView.layout(padding + buttonWidth + paddingBetweenButton, startY + buttonHeight * 2 + paddingBetweenButton * 2,
                padding + buttonWidth * 2 + paddingBetweenButton, startY + buttonHeight * 3 + paddingBetweenButton * 2);
    }

    @Override
    public final void layoutSelectionView(KeyboardSelectionView view, int availWidth) {
        // The left container always gets the left half of the view.
        int totalWidth = view.getWidth(), totalHeight = view.getHeight(), midWidth = totalWidth / 2;

        for (int i = 0; i < view.getChildCount(); ++i) {
            View child = view.getChildAt(i);
            if (child instanceof KeyboardSelectionLeftContainer) {
                child.layout(0, 0,
                             midWidth, totalHeight);
                continue;
            }
            // Any other child runs from the middle to availWidth, which may differ from the view's
            // own width.
            child.layout(midWidth, 0,
                         availWidth, totalHeight);
        }
    }
}
