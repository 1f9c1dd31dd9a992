/*
 * Handles the landscape one-handed adjustment gesture on the touch panel. ACTION_DOWN records the
 * indicator's left margin and width and classifies the touch as the left edge, right edge, middle
 * or outside. ACTION_MOVE either slides the indicator horizontally or resizes it from the grabbed
 * edge. ACTION_UP turns the result into one-handed side, padding and width settings and sends
 * custom request 46 to the container's action listener. Only the horizontal position and the width
 * change here. The fields carry the start state between events, so MOVE and UP rely on the
 * preceding DOWN having set them.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener implements View.OnTouchListener {
    private int displayWidth;
    private int startWidth;
    private int startLeftMargin;
    private int edgeSize;
    private int maxWidthLimit;
    private int maxLeftMargin;
    private float startX;
    private float startRawX;
    private float screenWidth;
    private KeyboardInputContainer$TouchArea touchArea;
    private RelativeLayout.LayoutParams layoutParams;
    // scale value
    private float currentWidth;
    final KeyboardInputContainer owner;

    KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener(KeyboardInputContainer container) {
        this.owner = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        switch (evt.getAction() & 255) {
            case 0:
                this.layoutParams = (RelativeLayout.LayoutParams) this.owner.indicatorView.getLayoutParams();
                this.startRawX = evt.getRawX();
                this.startX = evt.getX();
                this.startLeftMargin = this.layoutParams.leftMargin;
                this.startWidth = this.layoutParams.width;
                this.currentWidth = this.startWidth;
                Resources res = view.getResources();
                this.displayWidth = res.getDisplayMetrics().widthPixels;
                this.screenWidth = this.displayWidth;
                // Edge grab zones are a tenth of the display width, for example 216 px on a 2160
                // px screen.
                this.edgeSize = this.displayWidth / 10;
                this.maxLeftMargin = this.displayWidth - ResourceUtils.getDefaultKeyboardWidth(res);
                // Example with left margin 100, width 1200 and edgeSize 216. An x in (-116, 316]
                // grabs the left edge, (316, 1084] moves the keyboard, (1084, 1516] grabs the
                // right edge, and anything else is outside. Only LEFT_TOP and RIGHT_TOP are
                // produced as edges.
                if (this.startX > this.startLeftMargin - this.edgeSize && this.startX <= this.startLeftMargin + this.edgeSize) {
                    this.touchArea = KeyboardInputContainer$TouchArea.LEFT_TOP;
                } else if (this.startX > this.startLeftMargin + this.edgeSize && this.startX <= (this.startLeftMargin + this.startWidth) - this.edgeSize) {
                    this.touchArea = KeyboardInputContainer$TouchArea.MOVE_AREA;
                } else if (this.startX <= (this.startLeftMargin + this.startWidth) - this.edgeSize || this.startX > this.startLeftMargin + this.startWidth + this.edgeSize) {
                    this.touchArea = KeyboardInputContainer$TouchArea.OUTSIDE;
                } else {
                    this.touchArea = KeyboardInputContainer$TouchArea.RIGHT_TOP;
                }
                // calculating max scale value
                if (KeyboardInputContainer$TouchArea.LEFT_TOP == this.touchArea) {
                    // A left-edge drag keeps the right edge fixed, so displayWidth - rightDelta
                    // equals startLeftMargin + startWidth. The width may grow to fill that space,
                    // but never beyond owner.maxWidth.
                    int rightDelta = this.displayWidth - this.startWidth - this.startLeftMargin;
                    this.maxWidthLimit = Math.min(this.owner.maxWidth, this.displayWidth - rightDelta);
                } else if (KeyboardInputContainer$TouchArea.RIGHT_TOP == this.touchArea) {
                    // A right-edge drag keeps the left edge fixed, so the limit is the room to the
                    // right of startLeftMargin.
                    this.maxWidthLimit = Math.min(this.owner.maxWidth, this.displayWidth - this.startLeftMargin);
                }
                return this.touchArea != KeyboardInputContainer$TouchArea.OUTSIDE;
            case 1:
                // A move commits only the side and padding. An edge drag first saves the width as
                // a fraction of the display width, for example 1296 / 2160 = 0.6, and then commits
                // the side too.
                switch (this.touchArea) {
                    case MOVE_AREA:
                        commitMove();
                        break;
                    case LEFT_TOP:
                    case RIGHT_TOP:
                    case LEFT_BOTTOM:
                    case RIGHT_BOTTOM:
                        this.layoutParams = (RelativeLayout.LayoutParams) this.owner.indicatorView.getLayoutParams();
                        float percent = this.layoutParams.width / this.screenWidth;
                        SettingsValues.setOneHandLandscapeWidthPercent(this.owner.getContext(), percent);
                        commitMove();
                        break;
                    default:
                        break;
                }
                return false;
            case 2:
                // The resize delta uses view-relative X against the previous event, because startX
                // is reset at the end of every move. The move branch instead uses raw X against
                // the down position.
                float deltaLeft = evt.getX() - this.startX;
                // resize
                switch (this.touchArea) {
                    case MOVE_AREA:
                        float deltaX = evt.getRawX() - this.startRawX;
                        // Keeps the left margin within 0..maxLeftMargin, where the upper bound is
                        // the display width minus the default keyboard width.
                        int leftMargin = (int) (this.startLeftMargin + deltaX);
                        if (leftMargin > this.maxLeftMargin) {
                            leftMargin = this.maxLeftMargin;
                        } else if (leftMargin < 0) {
                            leftMargin = 0;
                        }
                        this.layoutParams.leftMargin = leftMargin;
                        this.owner.indicatorView.setLayoutParams(this.layoutParams);
                        break;
                    case LEFT_TOP:
                        // Dragging the left edge leftward gives a negative delta and widens the
                        // keyboard. The width is clamped to [halfWidth, maxWidthLimit], and the
                        // lower bound is checked last, so it wins if the two conflict.
                        this.currentWidth -= deltaLeft;
                        if (this.currentWidth > this.maxWidthLimit) {
                            this.currentWidth = this.maxWidthLimit;
                        }
                        if (this.currentWidth < this.owner.halfWidth) {
                            this.currentWidth = this.owner.halfWidth;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.owner.indicatorView.getLayoutParams();
                        // Shifts the left margin by the width change so the right edge stays in
                        // place. This must run before width is overwritten: margin 100 and width
                        // 1200 growing to 1300 gives margin 0.
                        params.leftMargin = (params.leftMargin - ((int) this.currentWidth)) + params.width;
                        params.width = (int) this.currentWidth;
                        this.owner.indicatorView.setLayoutParams(params);
                        break;
                    case RIGHT_TOP:
                        this.currentWidth += deltaLeft;
                        if (this.currentWidth > this.maxWidthLimit) {
                            this.currentWidth = this.maxWidthLimit;
                        }
                        if (this.currentWidth < this.owner.halfWidth) {
                            this.currentWidth = this.owner.halfWidth;
                        }
                        params = (RelativeLayout.LayoutParams) this.owner.indicatorView.getLayoutParams();
                        params.width = (int) this.currentWidth;
                        this.owner.indicatorView.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
                // Makes the next resize delta relative to this event.
                this.startX = evt.getX();
                return true;
            default:
                return false;
        }
    }

    /**
     * Picks the side by comparing the gap to the right of a default-width keyboard with the left
     * margin. The larger gap becomes the padding, and ties go left. For example, display 2160,
     * keyboard 1296 and margin 200 give a right gap of 664, so the padding is 664 and the side is
     * left.
     */
    private void commitMove() {
        int distanceToRight = (this.displayWidth - ResourceUtils.getDefaultKeyboardWidth(this.owner.getResources())) - this.layoutParams.leftMargin;
        if (distanceToRight >= this.layoutParams.leftMargin) {
            SettingsValues.setOneHandPaddingWidth(this.owner.getContext(), distanceToRight);
            SettingsValues.switchOneHandToLeft(this.owner.getContext());
        } else {
            SettingsValues.setOneHandPaddingWidth(this.owner.getContext(), this.layoutParams.leftMargin);
            SettingsValues.switchOneHandToRight(this.owner.getContext());
        }
        this.owner.actionListener.onCustomRequest(46);
    }
}
