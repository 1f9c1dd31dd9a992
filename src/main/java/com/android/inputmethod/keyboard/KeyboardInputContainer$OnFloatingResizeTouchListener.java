/*
 * Adapts the portrait editing gesture to the floating keyboard. The base class's onTouch runs
 * unchanged and calls these overrides to pick the touch area, set the movement limits, set the
 * width cap and save the result. The bounds come from the container's measured height minus the
 * bottom bar. The width cap is the full display width rather than the container's panel maximum,
 * and release writes floating settings instead of one-hand settings.
 */
package com.android.inputmethod.keyboard;

import android.widget.RelativeLayout;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ResourceUtils;

class KeyboardInputContainer$OnFloatingResizeTouchListener extends KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener
{
     KeyboardInputContainer$OnFloatingResizeTouchListener(final KeyboardInputContainer container) {
        super(container);
    }
    
    @Override
    protected final void updateBounds() {
        // topBound is the container height less the bottom bar; subtracting the press-time panel
        // height gives the highest bottom margin a gesture could reach.
        this.topBound = this.container.getHeight() - this.container.bottomBar.getHeight();
        this.maxLeftMargin = this.fullWidth - ResourceUtils.getDefaultKeyboardWidth(this.container.getResources());
        this.maxBottomMargin = this.topBound - this.startHeight;
    }
    
    @Override
    protected final KeyboardInputContainer$TouchArea hitTestArea(final float px, final float py) {
        // Unlike the base hit test this never returns MOVE_AREA, so a gesture here can only resize
        // from a corner, and the base class's release path either runs saveSizeSettings or does
        // nothing.
        if (py > this.startHeight + this.touchSlop) {
            return KeyboardInputContainer$TouchArea.OUTSIDE;
        }
        if (py > this.touchSlop && py < this.startHeight - this.touchSlop) {
            // middle band: only the strips around the side edges resize
            if (px > this.startLeft - this.touchSlop && px < this.startLeft + this.touchSlop) {
                return py > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.LEFT_BOTTOM
                        : KeyboardInputContainer$TouchArea.LEFT_TOP;
            }
            if (px > this.startLeft + this.startWidth - this.touchSlop && px < this.startLeft + this.startWidth + this.touchSlop) {
                return py > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.RIGHT_BOTTOM
                        : KeyboardInputContainer$TouchArea.RIGHT_TOP;
            }
        }
        else {
            // top and bottom bands: each half of the width resizes from its side
            if (px > this.startLeft - this.touchSlop && px < this.startWidth / 2 + this.startLeft) {
                return py > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.LEFT_BOTTOM
                        : KeyboardInputContainer$TouchArea.LEFT_TOP;
            }
            if (px >= this.startWidth / 2 + this.startLeft && px < this.startLeft + this.startWidth + this.touchSlop) {
                return py > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.RIGHT_BOTTOM
                        : KeyboardInputContainer$TouchArea.RIGHT_TOP;
            }
        }
        return KeyboardInputContainer$TouchArea.OUTSIDE;
    }
    
    @Override
    protected final int getScreenWidth() {
        // Returning the display width lets maxRatioHeight and maxDragWidth in the base class allow
        // a floating panel as wide as the screen.
        return this.container.getResources().getDisplayMetrics().widthPixels;
    }
    
    @Override
    protected final void saveSizeSettings() {
        final KeyboardInputContainer container = this.container;
        this.layoutParams = (RelativeLayout.LayoutParams)container.floatingPanel.getLayoutParams();
        // Width is stored as a fraction of the screen width recorded on press; e.g. 810 px of 1080
        // gives 0.75.
        final float rWidth = this.layoutParams.width / this.screenWidthPx;
        SettingsValues.setFloatingRatio(container.getContext(), rWidth);
        SettingsValues.setFloatingLeftMargin(container.getContext(), this.layoutParams.leftMargin);
        SettingsValues.setFloatingCompatBottomMargin(container.getContext(), this.layoutParams.bottomMargin);
        container.keyboardActionListener.onCustomRequest(46);
        // The resize steps set a top margin while dragging; clearing it leaves the panel placed
        // only by its left and bottom margins.
        this.layoutParams.topMargin = 0;
        container.floatingPanel.setLayoutParams(this.layoutParams);
    }
}
