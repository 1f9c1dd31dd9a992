/*
 * Adapts the portrait one-handed resize gesture to the floating keyboard. It keeps the parent's
 * drag arithmetic and replaces only four hooks: how a touch maps to a corner, how the vertical and
 * horizontal bounds are measured, which width cap applies, and what is saved when the finger
 * lifts. The parent's ACTION_DOWN fills startHeight, startWidth, startLeftMargin and edgeSize
 * before it calls these hooks. The override of findTouchArea never yields MOVE_AREA, so a gesture
 * here can only resize from a corner.
 */
package com.quadeno.inputmethod.labankey;

import android.widget.RelativeLayout;

class KeyboardInputContainer$OnFloatingResizeTouchListener extends KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener {
    /**
     * Same container as the parent's owner; the overrides below read it through this field.
     */
    final KeyboardInputContainer owner2;

    KeyboardInputContainer$OnFloatingResizeTouchListener(KeyboardInputContainer container) {
        super(container);
        this.owner2 = container;
    }

    /**
     * Touches more than edgeSize beyond startHeight are outside. In the middle band (edgeSize < y
     * < startHeight - edgeSize), only a strip 2*edgeSize wide centred on either side edge counts.
     * Near the top and bottom, the left half, starting edgeSize before the left edge, gives a left
     * corner. The right half, ending edgeSize past the right edge, gives a right corner. In each
     * case, y beyond half the height picks the bottom corner.
     */
    @Override
    protected final KeyboardInputContainer$TouchArea findTouchArea(float x, float y) {
        if (y > this.startHeight + this.edgeSize) {
            return KeyboardInputContainer$TouchArea.OUTSIDE;
        }
        if (y > this.edgeSize && y < this.startHeight - this.edgeSize) {
            if (x > this.startLeftMargin - this.edgeSize && x < this.startLeftMargin + this.edgeSize) {
                return y > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.LEFT_BOTTOM : KeyboardInputContainer$TouchArea.LEFT_TOP;
            } else if (x <= this.startLeftMargin + this.startWidth - this.edgeSize || x >= this.startLeftMargin + this.startWidth + this.edgeSize) {
                return KeyboardInputContainer$TouchArea.OUTSIDE;
            } else {
                return y > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.RIGHT_BOTTOM : KeyboardInputContainer$TouchArea.RIGHT_TOP;
            }
        } else if (x > this.startLeftMargin - this.edgeSize && x < this.startLeftMargin + (this.startWidth / 2)) {
            return y > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.LEFT_BOTTOM : KeyboardInputContainer$TouchArea.LEFT_TOP;
        } else {
            if (x < this.startLeftMargin + (this.startWidth / 2) || x >= this.startLeftMargin + this.startWidth + this.edgeSize) {
                return KeyboardInputContainer$TouchArea.OUTSIDE;
            }
            return y > this.startHeight / 2 ? KeyboardInputContainer$TouchArea.RIGHT_BOTTOM : KeyboardInputContainer$TouchArea.RIGHT_TOP;
        }
    }

    /**
     * The vertical room is the live container height minus the floating panel's height, so the
     * bottom margin can reach at most containerHeight - startHeight.
     */
    @Override
    protected final void updateBounds() {
        this.containerHeight = this.owner2.getHeight() - this.owner2.floatingPanel.getHeight();
        this.maxLeftMargin = this.screenWidth - ResourceUtils.getDefaultKeyboardWidth(this.owner2.getResources());
        this.maxBottomMargin = this.containerHeight - this.startHeight;
    }

    /**
     * Caps floating resizes at the full display width instead of the parent's owner.maxWidth.
     */
    @Override
    protected final int getScreenWidth() {
        return this.owner2.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Saves the width as a fraction of the screen width, together with both margins. For example,
     * 540 px on a 1080 px screen saves 0.5. The drag preview's topMargin is cleared only after the
     * request has been sent.
     */
    @Override
    protected final void commitResize() {
        this.layoutParams = (RelativeLayout.LayoutParams) this.owner2.indicatorView.getLayoutParams();
        float percent = this.layoutParams.width / this.screenWidthF;
        SettingsValues.setFloatingWidthPercent(this.owner2.getContext(), percent);
        SettingsValues.setFloatingLeftMargin(this.owner2.getContext(), this.layoutParams.leftMargin);
        SettingsValues.setFloatingBottomMargin(this.owner2.getContext(), this.layoutParams.bottomMargin);
        this.owner2.actionListener.onCustomRequest(46);
        this.layoutParams.topMargin = 0;
        this.owner2.indicatorView.setLayoutParams(this.layoutParams);
    }
}
