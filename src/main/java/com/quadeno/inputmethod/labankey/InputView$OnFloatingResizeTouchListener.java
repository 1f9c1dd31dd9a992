/*
 * Resize variant of the portrait setting touch listener for the floating keyboard: the parent's
 * onTouch still drives the gesture and calls the four hooks overridden here. Its touch zones have
 * no move area, so every hit is a corner or OUTSIDE. Limits come from the InputView's own height
 * minus the floating frame, the width cap is the full display width, and release stores the width
 * ratio and both margins in the floating settings rather than the portrait ones.
 */
package com.quadeno.inputmethod.labankey;

import android.widget.FrameLayout;

class InputView$OnFloatingResizeTouchListener extends
        InputView$OnKeyboardPortraitSettingTouchListener {

    private final InputView inputView;

    InputView$OnFloatingResizeTouchListener(InputView inputView) {
        super(inputView);
        this.inputView = inputView;
    }

    @Override
    protected InputView$TouchArea getTouchArea(float touchX, float touchY) {
        InputView$TouchArea area;
        // Below the frame plus edgeSize is outside; the middle band only accepts touches within
        // edgeSize of a side edge; the top and bottom strips split at the horizontal midpoint, so
        // with startLeftMargin 100, width 600 and edgeSize 180, x 350 is a left corner and x 400 a
        // right one.
        if (touchY > initialHeight + edgeSize) {
            area = InputView$TouchArea.OUTSIDE;
        } else if (touchY > edgeSize && (touchY < initialHeight - edgeSize)) {
            if (touchX > startLeftMargin - edgeSize
                    && touchX < startLeftMargin + edgeSize) {
                area = touchY > (initialHeight / 2) ? InputView$TouchArea.LEFT_BOTTOM
                        : InputView$TouchArea.LEFT_TOP;
            } else if (touchX > startLeftMargin + initialWidth - edgeSize
                    && touchX < startLeftMargin + initialWidth + edgeSize) {
                area = touchY > (initialHeight / 2) ? InputView$TouchArea.RIGHT_BOTTOM
                        : InputView$TouchArea.RIGHT_TOP;
            } else {
                area = InputView$TouchArea.OUTSIDE;
            }
        } else {
            if (touchX > startLeftMargin - edgeSize
                    && touchX < startLeftMargin + initialWidth / 2) {
                area = touchY > (initialHeight / 2) ? InputView$TouchArea.LEFT_BOTTOM
                        : InputView$TouchArea.LEFT_TOP;
            } else if (touchX >= startLeftMargin + initialWidth / 2
                    && touchX < startLeftMargin + initialWidth + edgeSize) {
                area = touchY > (initialHeight / 2) ? InputView$TouchArea.RIGHT_BOTTOM
                        : InputView$TouchArea.RIGHT_TOP;
            } else {
                area = InputView$TouchArea.OUTSIDE;
            }
        }
        return area;
    }

    @Override
    protected void updateLimits() {
        // Vertical room is the InputView's height minus the floating frame's height, and the
        // bottom margin may use all of it except the starting window height.
        availableHeight = inputView.getHeight()
                - inputView.floatingFrame.getHeight();
        maxLeftMargin = screenWidthPx
                - ResourceUtils.getKeyboardWidth(inputView.getResources());
        maxBottomMargin = availableHeight - initialHeight;
    }

    @Override
    protected int getMaxWidth() {
        // Caps the width at the whole display width, where the parent uses maxKeyboardWidth.
        return inputView.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void saveSizeAndPosition() {
        layoutParams = (FrameLayout.LayoutParams)
                inputView.floatingWindow.getLayoutParams();
        // Width divided by the display width recorded at touch-down, so 540 of 1080 saves 0.5.
        float newProportion = (float) (layoutParams.width / screenWidth);
        // Save keyboard proportion and position
        SettingsValues.setFloatingWidthRatio(inputView.getContext(), newProportion);
        SettingsValues.setFloatingLeftMargin(inputView.getContext(),
                (int) layoutParams.leftMargin);
        SettingsValues.setFloatingBottomMargin(inputView.getContext(),
                (int) layoutParams.bottomMargin);
        // Sent only after ratio and margins are written, so whatever handles request 46 reads the
        // new values.
        inputView.actionListener.onCustomRequest(46);
        // reset topMargin, move window to the top
        layoutParams.topMargin = 0;
        inputView.floatingWindow.setLayoutParams(layoutParams);
    }
}
