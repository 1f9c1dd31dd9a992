/*
 * Touch handler for changing the landscape keyboard's horizontal size and position by dragging on
 * the floating window. ACTION_DOWN snapshots the window's layout params and display width,
 * classifies the touch as left edge, right edge, middle move area or outside, and sets the width
 * cap. ACTION_MOVE then slides or resizes the window horizontally, and ACTION_UP stores the width
 * ratio and a one-hand anchor in SettingsValues. MOVE and UP read the fields set at DOWN, so a
 * gesture must begin with ACTION_DOWN; a touch classified as OUTSIDE is declined there.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class InputView$OnKeyboardLandscapeSettingTouchListener implements View.OnTouchListener {

    private float screenWidthFloat;
    /**
     * Raw screen X at touch-down; MOVE_AREA offsets are measured from it for the whole gesture,
     * not from the previous event.
     */
    private float downRawX;
    /**
     * View-local X of the previous event; refreshed after each move so resize steps are per-event
     * increments.
     */
    private float downX;
    /**
     * Running width kept as a float so fractional per-event steps accumulate before being
     * truncated into the layout params.
     */
    private float currentWidth;
    /**
     * Width cap for edge drags; assigned only when the touch lands on LEFT_TOP or RIGHT_TOP.
     */
    private int maxWidth;
    private int screenWidth;
    private int startLeftMargin;
    private int startWidth;
    /**
     * Largest left margin that keeps a keyboard of the resource width fully on screen.
     */
    private int maxLeftMargin;
    private InputView$TouchArea touchArea;
    private FrameLayout.LayoutParams layoutParams;
    private int edgeSize;
    private final InputView inputView;

    InputView$OnKeyboardLandscapeSettingTouchListener(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent me) {
        boolean hasHandled = false;
        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                        .getLayoutParams();
                downRawX = me.getRawX();
                downX = me.getX();
                startLeftMargin = layoutParams.leftMargin;
                startWidth = layoutParams.width;
                currentWidth = startWidth;
                final Resources res = v.getResources();
                screenWidth = res.getDisplayMetrics().widthPixels;
                screenWidthFloat = screenWidth;
                // Compute touch area
                edgeSize = screenWidth / 10;
                maxLeftMargin = screenWidth - ResourceUtils.getKeyboardWidth(res);
                // Example on a 1920 px display: edgeSize is 192, so with leftMargin 300 and width
                // 1000, x in (108, 492] is LEFT_TOP, (492, 1108] MOVE_AREA, (1108, 1492] RIGHT_TOP
                // and anything else OUTSIDE.
                touchArea = downX > (float) startLeftMargin - edgeSize
                        && downX <= (float) startLeftMargin + edgeSize ? InputView$TouchArea.LEFT_TOP
                        : downX > (float) startLeftMargin + edgeSize
                        && downX <= (float) startLeftMargin + startWidth - edgeSize ? InputView$TouchArea.MOVE_AREA
                        : downX > (float) startLeftMargin + startWidth - edgeSize
                        && downX <= (float) startLeftMargin + startWidth + edgeSize ? InputView$TouchArea.RIGHT_TOP
                        : InputView$TouchArea.OUTSIDE;

                // Calculate max width basing on touch area, it's limited by
                // setting max and by screen size.
                if (InputView$TouchArea.LEFT_TOP == touchArea) {
                    // The left edge moves while the right edge stays, so the width may grow until
                    // it reaches the display's left edge: screenWidth minus rightSpace equals
                    // startLeftMargin plus startWidth.
                    final int rightSpace = screenWidth - startWidth - startLeftMargin;
                    maxWidth = Math.min(inputView.maxKeyboardWidth, screenWidth - rightSpace);
                } else if (InputView$TouchArea.RIGHT_TOP == touchArea) {
                    // The left margin stays, so the room up to the display's right edge bounds the
                    // width.
                    maxWidth = Math.min(inputView.maxKeyboardWidth, screenWidth - startLeftMargin);
                }
                // Returning false for OUTSIDE declines the gesture.
                hasHandled = touchArea != InputView$TouchArea.OUTSIDE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event, because downX is refreshed at the end of each
                // move.
                final float dX = me.getX() - downX;
                switch (touchArea) {
                    case MOVE_AREA:
                        float rawCurrentX = me.getRawX();
                        float rawDeltaX = rawCurrentX - downRawX;
                        // Absolute offset from the touch-down margin, clamped to [0,
                        // maxLeftMargin]; start 300 plus a 500 px drag right with a limit of 920
                        // lands at 800.
                        int updateLeft = (int) (rawDeltaX + startLeftMargin);
                        if (updateLeft > maxLeftMargin) {
                            updateLeft = maxLeftMargin;
                        } else if (updateLeft < 0) {
                            updateLeft = 0;
                        }
                        layoutParams.leftMargin = updateLeft;
                        inputView.floatingWindow.setLayoutParams(layoutParams);
                        break;
                    case LEFT_TOP:
                        // Moving the left edge right narrows the window; the cap is applied before
                        // the minimum, so the minimum wins if the two conflict.
                        currentWidth -= dX;
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth;
                        }
                        if (currentWidth < inputView.minWidthLandscape) {
                            currentWidth = inputView.minWidthLandscape;
                        }
                        int leftMargin;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();
                        leftMargin = params.leftMargin;

                        // The left margin shifts by the width change so the right edge stays
                        // fixed: margin 300 and width 1000 growing to 1050 give margin 250.
                        leftMargin = leftMargin - (int) currentWidth + params.width;
                        params.leftMargin = leftMargin;
                        params.width = (int) currentWidth;

                        inputView.floatingWindow.setLayoutParams(params);
                        break;
                    case RIGHT_TOP:
                        // The right edge follows the finger and the left margin is left unchanged.
                        currentWidth += dX;
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth;
                        }
                        if (currentWidth < inputView.minWidthLandscape) {
                            currentWidth = inputView.minWidthLandscape;
                        }
                        params = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();
                        params.width = (int) currentWidth;
                        inputView.floatingWindow.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
                downX = me.getX();
                hasHandled = true;
                break;
            case MotionEvent.ACTION_UP:
                // A move stores only the anchor; an edge drag first stores width over display
                // width as the landscape ratio.
                switch (touchArea) {
                    case MOVE_AREA:
                        savePosition();
                        break;
                    case LEFT_TOP:
                    case RIGHT_TOP:
                    case LEFT_BOTTOM:
                    case RIGHT_BOTTOM:
                        // Save keyboard proportion
                        layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();
                        // A window 960 px wide on a 1920 px display stores 0.5.
                        float scaleProportion = layoutParams.width / screenWidthFloat;
                        SettingsValues.setLandscapeWidthRatio(inputView.getContext(), scaleProportion);
                        savePosition();
                        break;
                    default:
                        break;
                }
                break;
        }
        return hasHandled;
    }

    /**
     * Picks the one-hand anchor from the free space beside a keyboard of the resource width, not
     * the dragged width, then sends request 46 to the action listener.
     */
    private void savePosition() {
        final int rightSpace = screenWidth - ResourceUtils.getKeyboardWidth(inputView.getResources())
                - layoutParams.leftMargin;
        // Equal or more room on the right stores that room with mode 2, otherwise the left margin
        // with mode 1; with display 1920, width 1000 and left 300 the right room is 620, so mode 2
        // stores 620.
        if (rightSpace >= layoutParams.leftMargin) {
            SettingsValues.setOneHandPanelWidth(inputView.getContext(),
                    rightSpace);
            SettingsValues.setOneHandMode(inputView.getContext(), 2);
        } else {
            // Save leftSpace on screen width
            SettingsValues.setOneHandPanelWidth(inputView.getContext(),
                    layoutParams.leftMargin);
            SettingsValues.setOneHandMode(inputView.getContext(), 1);
        }

        inputView.actionListener.onCustomRequest(46);
    }
}
