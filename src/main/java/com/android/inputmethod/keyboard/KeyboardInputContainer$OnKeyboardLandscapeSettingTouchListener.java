/*
 * Handles the landscape one-handed editing gesture on the overlay, working only along the x axis.
 * ACTION_DOWN classifies the touch by the panel's left margin and width as the left edge, the
 * middle or the right edge, and fixes the width limits for that gesture. ACTION_MOVE either widens
 * the panel from the touched edge or slides it sideways, and ACTION_UP writes the result through
 * saveWidthSettings. Moves reuse the layout params and limits captured on the press, so each
 * gesture needs its press first.
 */
package com.android.inputmethod.keyboard;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ResourceUtils;

class KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener implements View.OnTouchListener
{
    private KeyboardInputContainer$TouchArea touchArea;
    private float downRawX;
    private float downX;
    private int startLeft;
    private float dragWidth;
    private int startWidth;
    private RelativeLayout.LayoutParams layoutParams;
    private float screenWidthPx;
    private int maxLeft;
    private int maxWidth;
    /**
     * Half-width of each edge strip, a tenth of the screen width.
     */
    private int edgeSize;
    private int screenWidth;
    final KeyboardInputContainer container;
    
     KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener(final KeyboardInputContainer container) {
        super();
        this.container = container;
    }
    
    /**
     * Stores whichever gap is larger, the one left of the panel or the room right of a
     * default-width keyboard at the same left margin, with a status telling which. Example with
     * screen 1920 and default width 1200: left 300 leaves 420 on the right, so 420 is stored with
     * status 1; left 500 leaves 220, so 500 is stored with status 0.
     */
    private void saveWidthSettings() {
        int handModeX = this.screenWidth;
        handModeX -= ResourceUtils.getDefaultKeyboardWidth(this.container.getResources());
        handModeX -= this.layoutParams.leftMargin;
        if (handModeX >= this.layoutParams.leftMargin) {
            SettingsValues.setOneHandModeX(this.container.getContext(), handModeX);
            SettingsValues.setOneHandModeStatus(this.container.getContext(), 1);
        }
        else {
            SettingsValues.setOneHandModeX(this.container.getContext(), this.layoutParams.leftMargin);
            SettingsValues.setOneHandModeStatus(this.container.getContext(), 0);
        }
        this.container.keyboardActionListener.onCustomRequest(46);
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        boolean isEventConsume = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final boolean isEventConsume2 = true;
                final float x = event.getX();
                final float deltaX = x - this.downX;
                // Ordinals follow the TouchArea order: 1 is LEFT_TOP, 2 is RIGHT_TOP and 0 is
                // MOVE_AREA; other areas change nothing while moving.
                switch (this.touchArea.ordinal()) {
                    case 1: {
                        // Moving left gives a negative deltaX, which widens the panel. The width
                        // is held between the container's defaultWidth and the maxWidth set on
                        // press, and the lower bound is checked last, so it wins if the two
                        // conflict.
                        this.dragWidth -= deltaX;
                        if (this.dragWidth > this.maxWidth) {
                            this.dragWidth = this.maxWidth;
                        }
                        if (this.dragWidth < this.container.defaultWidth) {
                            this.dragWidth = this.container.defaultWidth;
                        }
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        final int leftMargin = this.layoutParams.leftMargin;
                        // Shifting the left margin by the width change keeps the right edge fixed;
                        // e.g. left 300 and width 900 widened to 950 move the left margin to 250.
                        this.layoutParams.leftMargin = leftMargin - (int)this.dragWidth + this.layoutParams.width;
                        this.layoutParams.width = (int)this.dragWidth;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                    case 2: {
                        this.dragWidth += deltaX;
                        if (this.dragWidth > this.maxWidth) {
                            this.dragWidth = this.maxWidth;
                        }
                        if (this.dragWidth < this.container.defaultWidth) {
                            this.dragWidth = this.container.defaultWidth;
                        }
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        this.layoutParams.width = (int)this.dragWidth;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                    case 0: {
                        // Sliding uses the total travel since the press rather than per-move
                        // deltas, clamped so the left margin stays within [0, maxLeft].
                        final float currentRawX = event.getRawX();
                        final float deltaRawX = currentRawX - this.downRawX;
                        int leftMargin2 = (int)(this.startLeft + deltaRawX);
                        if (leftMargin2 > this.maxLeft) {
                            leftMargin2 = this.maxLeft;
                        }
                        else if (leftMargin2 < 0) {
                            leftMargin2 = 0;
                        }
                        this.layoutParams.leftMargin = leftMargin2;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                }
                // Resizing works on per-event deltas, so the reference x is advanced after every
                // move.
                this.downX = event.getX();
                return isEventConsume2;
            }
            case MotionEvent.ACTION_UP: {
                // A slide only rewrites the side settings; a resize also stores the panel width as
                // a fraction of the screen width before doing so.
                switch (this.touchArea.ordinal()) {
                    case 0: {
                        this.saveWidthSettings();
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        final float rWidth = this.layoutParams.width / this.screenWidthPx;
                        SettingsValues.setOneHandModeRatioLandscape(this.container.getContext(), rWidth);
                        this.saveWidthSettings();
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                this.downRawX = event.getRawX();
                this.downX = event.getX();
                this.startLeft = this.layoutParams.leftMargin;
                this.dragWidth = this.startWidth = this.layoutParams.width;
                final Resources res = view.getResources();
                // Screen width and limits are read again on every press.
                this.screenWidthPx = (float)(this.screenWidth = res.getDisplayMetrics().widthPixels);
                this.edgeSize = this.screenWidth / 10;
                this.maxLeft = this.screenWidth - ResourceUtils.getDefaultKeyboardWidth(res);
                // With screen 1920 the edge strip is 192 px. For left 300 and width 900, the left
                // edge covers x in (108, 492], the middle (492, 1008] and the right edge (1008,
                // 1392]; anything else is OUTSIDE.
                if (this.downX > this.startLeft - this.edgeSize && this.downX <= this.startLeft + this.edgeSize) {
                    this.touchArea = KeyboardInputContainer$TouchArea.LEFT_TOP;
                }
                else if (this.downX > this.startLeft + this.edgeSize && this.downX <= this.startLeft + this.startWidth - this.edgeSize) {
                    this.touchArea = KeyboardInputContainer$TouchArea.MOVE_AREA;
                }
                else if (this.downX > this.startLeft + this.startWidth - this.edgeSize && this.downX <= this.startLeft + this.startWidth + this.edgeSize) {
                    this.touchArea = KeyboardInputContainer$TouchArea.RIGHT_TOP;
                }
                else {
                    this.touchArea = KeyboardInputContainer$TouchArea.OUTSIDE;
                }
                if (KeyboardInputContainer$TouchArea.LEFT_TOP == this.touchArea) {
                    // When growing from the left the right gap stays fixed, so the screen width
                    // minus that gap is the panel's right edge and the widest it can get, further
                    // capped by the container's maxPanelWidth.
                    final int fixedRightMargin = this.screenWidth - this.startWidth - this.startLeft;
                    this.maxWidth = Math.min(this.container.maxPanelWidth, this.screenWidth - fixedRightMargin);
                }
                else if (KeyboardInputContainer$TouchArea.RIGHT_TOP == this.touchArea) {
                    this.maxWidth = Math.min(this.container.maxPanelWidth, this.screenWidth - this.startLeft);
                }
                // Returning false for OUTSIDE means this gesture's later events are not delivered
                // here.
                return this.touchArea != KeyboardInputContainer$TouchArea.OUTSIDE;
            }
        }
        return isEventConsume;
    }
}
