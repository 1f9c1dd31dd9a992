/*
 * Lays out the selection keyboard in landscape. The root is split 60/40 between the left and right
 * containers, the right container into a 4×3 cell grid holding its six buttons in two rows of
 * three, and the left container into a 5×5 grid with the label at the center and the direction,
 * home, end and collapse buttons around it. Each layout method relies on the measured size its
 * measure counterpart leaves, and the containers measure before they lay out.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies;

import android.view.View;
import android.view.View.MeasureSpec;

import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionView;

public class SelectionViewOrientationLandscape implements SelectionViewOrientationStrategy {
    /**
     * Every child gets the same exact size, a quarter of the width by a third of the height; a
     * 400×300 container gives 100×100 per button.
     */
    @Override
    public final void measureRightChildren(KeyboardSelectionRightContainer container) {
        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        int eachChildWidth = containerWidth / 4;
        int eachChildHeight = containerHeight / 3;

        int widthSpec = MeasureSpec.makeMeasureSpec(eachChildWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(eachChildHeight, MeasureSpec.EXACTLY);

        for (int idx = 0; idx < container.getChildCount(); idx++) {
            container.getChildAt(idx).measure(widthSpec, heightSpec);
        }
    }

    @Override
    public final void layoutRightChildren(KeyboardSelectionRightContainer container) {
        int displayWidth = container.getMeasuredWidth();
        int displayHeight = container.getMeasuredHeight();

        int eachChildWidth = displayWidth / 4;
        int eachChildHeight = displayHeight / 3;

        // Worked for 400×300: cells are 100×100 and horizontalMargin is 16, so the first column
        // starts at x 32.
        int horizontalMargin = eachChildWidth / 6;
        int startXLeftSide = 0 + 2 * horizontalMargin;

        // 3 * eachChildHeight / 7 is integer division, so Math.round gets a whole number: 300 / 7
        // gives 42. The top row starts at y 42 and the bottom row at 100 + 42 + 16 = 158, the
        // extra horizontalMargin pushing it down.
        int verticalMargin = Math.round(3 * eachChildHeight / 7);
        int startYTopSide = 0 + verticalMargin;
        int startYBottomSide = 0 + eachChildHeight + verticalMargin;

        // buttonHeight serves only as the gap between columns (100 − 84 = 16 in the example); each
        // button is laid out at the full cell width and height, matching its measured size.
        int buttonHeight = eachChildHeight - verticalMargin - verticalMargin;
        int buttonWidth = eachChildWidth;

        container.getSelectAllButton().layout(startXLeftSide,
                startYTopSide,
                startXLeftSide + buttonWidth,
                startYTopSide + eachChildHeight);

        container.getCutButton().layout(startXLeftSide,
                startYBottomSide + horizontalMargin,
                startXLeftSide + buttonWidth,
                startYBottomSide + eachChildHeight + horizontalMargin);

        // Columns start at startX, startX + cell width + gap, and startX + 2 × (cell width + gap):
        // 32, 148 and 264 in the example, each 100 wide.
        container.getCopyButton().layout(startXLeftSide + buttonWidth + buttonHeight,
                startYTopSide,
                startXLeftSide + 2 * eachChildWidth + buttonHeight,
                startYTopSide + eachChildHeight);

        container.getPasteButton().layout(startXLeftSide + 1 * buttonHeight + (1 * eachChildWidth),
                startYBottomSide + horizontalMargin,
                startXLeftSide + 1 * buttonHeight + 2 * eachChildWidth,
                startYBottomSide + eachChildHeight + horizontalMargin);

        container.getLeftArrowButton().layout(startXLeftSide + 2 * buttonHeight + (2 * eachChildWidth),
                startYTopSide,
                startXLeftSide + 2 * buttonHeight + 3 * eachChildWidth,
                startYTopSide + eachChildHeight);

        container.getRightArrowButton().layout(startXLeftSide + 2 * buttonHeight + (2 * eachChildWidth),
                startYBottomSide + horizontalMargin,
                startXLeftSide + 2 * buttonHeight + 3 * eachChildWidth,
                startYBottomSide + eachChildHeight + horizontalMargin);
    }

    @Override
    public final void layoutSelectionView(KeyboardSelectionView container, int displayWidth) {

        // The left container gets the rounded 60% of the current width and the right one the rest
        // up to displayWidth; a width of 1000 gives 0–600 and 600–1000. Any child that is not a
        // left container falls into the second branch.
        int widthOfLeftContainer = (int) Math.round(container.getWidth() * 0.6);

        for (int idx = 0; idx < container.getChildCount(); idx++) {
            View child = container.getChildAt(idx);
            if (child instanceof KeyboardSelectionLeftContainer) {
                child.layout(0,
                        0,
                        widthOfLeftContainer,
                        container.getHeight());
            } else {
                child.layout(widthOfLeftContainer,
                        0,
                        displayWidth,
                        container.getHeight());
            }
        }
    }

    @Override
    public final void layoutLeftChildren(KeyboardSelectionLeftContainer container) {
        // For a 500×250 container each of the 5×5 cells is 100×50.
        int columnWidth = container.getWidth() / 5;
        int rowHeight = container.getHeight() / 5;

        // xPos and yPos live outside the loop, so a child that matches none of the getters,
        // compared by hashCode, is placed where the previous child was, or at 0,0 if it comes
        // first.
        int xPos = 0;
        int yPos = 0;
        for (int idx = 0; idx < container.getChildCount(); idx++) {
            View child = container.getChildAt(idx);

            if (child.hashCode() == container.getLabelButton().hashCode()) {
                // Positions use getWidth and getHeight, the bounds the child already has, not its
                // measured size. The label is centered across column 2, but its top sits on the
                // top edge of the middle row rather than being centered on a point.
                xPos = columnWidth * 2 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight * 2;
            } else if (child.hashCode() == container.getUpButton().hashCode()) {
                xPos = columnWidth * 2 + columnWidth / 2 - child.getWidth() / 2;
                // Up and collapse center on the line between rows 0 and 1, down on the line
                // between rows 3 and 4; with a 50×50 up button and 100×50 cells that gives x 225,
                // y 25, and down gets y 175.
                yPos = rowHeight - child.getHeight() / 2;
            } else if (child.hashCode() == container.getDownButton().hashCode()) {
                xPos = columnWidth * 2 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight * 4 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getRightButton().hashCode()) {
                // Right, end, left and home all center on the middle row, in columns 3, 4, 1 and
                // 0.
                xPos = columnWidth * 3 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight * 2 + rowHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getEndButton().hashCode()) {
                xPos = columnWidth * 4 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight * 2 + rowHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getLeftButton().hashCode()) {
                xPos = columnWidth * 1 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight * 2 + rowHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getHomeButton().hashCode()) {
                xPos = 0 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight * 2 + rowHeight / 2 - child.getHeight() / 2;
            } else if (child.hashCode() == container.getCollapseButton().hashCode()) {
                xPos = 0 + columnWidth / 2 - child.getWidth() / 2;
                yPos = rowHeight - child.getHeight() / 2;
            }

            // Pulls a child back inside when it would overflow; only the right and bottom edges
            // are checked.
            if (child.getWidth() + xPos > container.getWidth()) {
                xPos = container.getWidth() - child.getWidth();
            }

            if (child.getHeight() + yPos > container.getHeight()) {
                yPos = container.getHeight() - child.getHeight();
            }

            child.layout(xPos,
                    yPos,
                    xPos + child.getWidth(),
                    yPos + child.getHeight());
        }
    }

    @Override
    public final void measureSelectionView(KeyboardSelectionView container) {
        int displayWidth = container.getMeasuredWidth();
        int displayHeight = container.getMeasuredHeight();

        // Both widths are rounded separately from the measured width, so 1000 gives 600 and 400.
        // Only instances of the two container types are measured.
        int leftContainerWidth = (int) Math.round(displayWidth * 0.6);
        int rightContainerWidth = (int) Math.round(displayWidth * 0.4);

        int leftWidthSpec = MeasureSpec.makeMeasureSpec(leftContainerWidth, MeasureSpec.EXACTLY);
        int rightWidthSpec = MeasureSpec.makeMeasureSpec(rightContainerWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(displayHeight, MeasureSpec.EXACTLY);

        for (int idx = 0; idx < container.getChildCount(); idx++) {
            View child = container.getChildAt(idx);
            if (child instanceof KeyboardSelectionLeftContainer) {
                child.measure(leftWidthSpec, heightSpec);
            } else if (child instanceof KeyboardSelectionRightContainer) {
                child.measure(rightWidthSpec, heightSpec);
            }
        }
    }

    @Override
    public final void measureLeftChildren(KeyboardSelectionLeftContainer container) {
        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        // Text buttons get 95% of a cell's width and everything else half a cell's width, all at
        // full cell height; a 100×50 cell gives 95×50 for text and 50×50 for the rest.
        int defaultCellWidth = containerWidth / 5;
        int defaultCellHeight = containerHeight / 5;

        for (int idx = 0; idx < container.getChildCount(); idx++) {
            View child = container.getChildAt(idx);
            if (child instanceof SelectionTextButton) {
                int childWidth = Math.round(defaultCellWidth * 0.95f);
                int childHeight = defaultCellHeight / 1;

                int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

                child.measure(widthSpec, heightSpec);

            } else if (child.hashCode() == container.getUpButton().hashCode()
                    || child.hashCode() == container.getDownButton().hashCode()) {
                int childWidth = defaultCellWidth / 2;
                int childHeight = defaultCellHeight / 1;

                int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

                // Padding is set before measure so the measurement includes it; 100 / 8 = 12.5 and
                // 50 / 4 = 12.5 both round to 13.
                int paddingHorizontal = Math.round(defaultCellWidth / 8.0f);
                int paddingVertical = Math.round(defaultCellHeight / 4.0f);

                child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                child.measure(widthSpec, heightSpec);

            } else {
                int childWidth = defaultCellWidth / 2;
                int childHeight = defaultCellHeight / 1;

                int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

                int paddingHorizontal = Math.round(defaultCellWidth / 8.0f);
                int paddingVertical = Math.round(defaultCellHeight / 4.0f);

                child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                child.measure(widthSpec, heightSpec);
            }
        }
    }
}
