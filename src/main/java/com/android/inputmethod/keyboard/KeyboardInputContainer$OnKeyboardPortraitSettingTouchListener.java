/*
 * Drives the portrait one-handed editing gesture on the overlay, and, through overrides, the
 * floating resize gesture. ACTION_DOWN snapshots the panel's layout params and derives a base
 * keyboard height and a scaled height from settings. It then calls hitTestArea, getScreenWidth and
 * updateBounds to pick a touch area and this gesture's limits. ACTION_MOVE either slides the panel
 * within those limits or resizes it from a corner, keeping height proportional to width. ACTION_UP
 * or ACTION_CANCEL stores the result through applyLayoutToSettings or saveSizeSettings. Every move
 * relies on fields set by the press before it.
 */
package com.android.inputmethod.keyboard;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ResourceUtils;

class KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener implements View.OnTouchListener
{
    int maxLeftMargin;
    int startLeft;
    int startBottom;
    RelativeLayout.LayoutParams layoutParams;
    float downRawX;
    float downRawY;
    int maxBottomMargin;
    /**
     * A sixth of the screen width, set on press and used as the width of the edge strips in hit
     * testing, so it is large: 180 px on a 1080 px screen.
     */
    int touchSlop;
    float downX;
    /**
     * Start height plus start bottom margin, i.e. the panel's top edge as a distance from the
     * bottom. Top-corner resizes keep bottomMargin and change the height under it; bottom-corner
     * resizes keep this edge and lower bottomMargin.
     */
    int bottomEdge;
    /**
     * Height the panel would have at screenWidth while keeping its press-time aspect ratio.
     */
    int maxRatioHeight;
    int startWidth;
    int fullWidth;
    int startHeight;
    /**
     * Limit, measured from the bottom, that the panel's top edge may reach; set by updateBounds.
     */
    int topBound;
    KeyboardInputContainer$TouchArea touchArea;
    float screenWidthPx;
    /**
     * Widest the panel may be dragged in this gesture, computed on press for the touched corner.
     */
    int maxDragWidth;
    int screenWidth;
    float dragWidth;
    float ratio;
    float scaledHeight;
    /**
     * Height matching a panel as wide as the screen; resized heights are this value scaled by
     * width over screen width.
     */
    float baseKeyboardHeight;
    final KeyboardInputContainer container;
    
     KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener(final KeyboardInputContainer container) {
        super();
        this.container = container;
    }
    
    /**
     * Classifies a press in overlay coordinates against the panel's press-time size. Points more
     * than a slop below startHeight are OUTSIDE. The slop-high strip just below startHeight maps
     * only to bottom corners within 400 px of either side. In the middle band, points inside the
     * panel's width move it, and points in the slop strip beside an edge pick that side's corner
     * by half height. In the top and bottom bands, the inner part moves the panel and the
     * slop-wide ends pick corners. Anything more than a slop beyond either side is OUTSIDE.
     */
    protected KeyboardInputContainer$TouchArea hitTestArea(final float px, final float py) {
        KeyboardInputContainer$TouchArea area = KeyboardInputContainer$TouchArea.OUTSIDE;
        if (py > this.startHeight + this.touchSlop) {
            // below the keyboard
            return KeyboardInputContainer$TouchArea.OUTSIDE;
        }
        if (py <= this.startHeight + this.touchSlop && py > this.startHeight) {
            // strip under the bottom edge
            if (px > this.startLeft - this.touchSlop && px < this.startLeft + 400) {
                area = KeyboardInputContainer$TouchArea.LEFT_BOTTOM;
            }
            else if (px > this.startLeft + this.startWidth - 400 && px < this.startLeft + this.startWidth + this.touchSlop) {
                area = KeyboardInputContainer$TouchArea.RIGHT_BOTTOM;
            }
        }
        else if (py > this.touchSlop && py < this.startHeight - this.touchSlop) {
            // middle band
            if (px < this.startLeft - this.touchSlop || px > this.startLeft + this.startWidth + this.touchSlop) {
                area = KeyboardInputContainer$TouchArea.OUTSIDE;
            }
            else if (px > this.startLeft && px < this.startLeft + this.startWidth) {
                area = KeyboardInputContainer$TouchArea.MOVE_AREA;
            }
            else if (px > this.startLeft - this.touchSlop && px < this.startLeft) {
                // With height 600, y 250 picks LEFT_TOP and y 350 picks LEFT_BOTTOM.
                area = (py < this.startHeight / 2) ? KeyboardInputContainer$TouchArea.LEFT_TOP
                        : KeyboardInputContainer$TouchArea.LEFT_BOTTOM;
            }
            else {
                area = (py < this.startHeight / 2) ? KeyboardInputContainer$TouchArea.RIGHT_TOP
                        : KeyboardInputContainer$TouchArea.RIGHT_BOTTOM;
            }
        }
        else {
            // top and bottom bands inside the keyboard
            if (px < this.startLeft - this.touchSlop || px > this.startLeft + this.startWidth + this.touchSlop) {
                area = KeyboardInputContainer$TouchArea.OUTSIDE;
            }
            else if (px > this.startLeft + this.touchSlop && px < this.startLeft + this.startWidth - this.touchSlop) {
                area = KeyboardInputContainer$TouchArea.MOVE_AREA;
            }
            else if (px < this.startLeft + this.touchSlop) {
                area = (py < this.startHeight / 2) ? KeyboardInputContainer$TouchArea.LEFT_TOP
                        : KeyboardInputContainer$TouchArea.LEFT_BOTTOM;
            }
            else {
                area = (py < this.startHeight / 2) ? KeyboardInputContainer$TouchArea.RIGHT_TOP
                        : KeyboardInputContainer$TouchArea.RIGHT_BOTTOM;
            }
        }
        return area;
    }
    
    /**
     * Saves the panel's bottom margin as the one-hand offset. Like the landscape listener, it also
     * saves the larger side gap with a status marking which: with screen 1080 and default width
     * 900, left 50 leaves 130, so 130 is stored with status 1; left 150 leaves 30, so 150 is
     * stored with status 0.
     */
    private void applyLayoutToSettings() {
        SettingsValues.setOneHandModeY(this.container.getContext(), this.layoutParams.bottomMargin);
        int handModeX = this.fullWidth - ResourceUtils.getDefaultKeyboardWidth(this.container.getResources()) - this.layoutParams.leftMargin;
        if (handModeX >= this.layoutParams.leftMargin) {
            SettingsValues.setOneHandModeX(this.container.getContext(), handModeX);
            SettingsValues.setOneHandModeStatus(this.container.getContext(), 1);
        }
        else {
            SettingsValues.setOneHandModeX(this.container.getContext(), this.layoutParams.leftMargin);
            SettingsValues.setOneHandModeStatus(this.container.getContext(), 0);
        }
        this.container.keyboardActionListener.onCustomRequest(46);
        // The resize steps set a top margin during the drag; zeroing it leaves the panel placed by
        // its left and bottom margins only.
        this.layoutParams.topMargin = 0;
        this.container.floatingPanel.setLayoutParams(this.layoutParams);
    }
    
    /**
     * topBound is maxPanelHeight less the scaled full keyboard height plus the press-time height;
     * e.g. 1287 - 900 + 700 gives 1087, and maxBottomMargin is then 387. maxLeftMargin keeps a
     * default-width keyboard on screen.
     */
    protected void updateBounds() {
        this.topBound = this.container.maxPanelHeight - (int)this.scaledHeight + this.startHeight;
        this.maxLeftMargin = this.fullWidth - ResourceUtils.getDefaultKeyboardWidth(this.container.getResources());
        this.maxBottomMargin = this.topBound - this.startHeight;
    }
    
    /**
     * Width cap for resizing; the base uses the container's maxPanelWidth, six sevenths of the
     * screen width.
     */
    protected int getScreenWidth() {
        return this.container.maxPanelWidth;
    }
    
    /**
     * Stores the width as a fraction of the screen width recorded on press, then the shared
     * position settings.
     */
    protected void saveSizeSettings() {
        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
        final float rWidth = this.layoutParams.width / this.screenWidthPx;
        SettingsValues.setOneHandModeRatio(this.container.getContext(), rWidth);
        this.applyLayoutToSettings();
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        boolean isEventConsume = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                isEventConsume = true;
                final float x = event.getX();
                final float deltaX = x - this.downX;
                // Ordinals follow TouchArea: 0 MOVE_AREA, 1 LEFT_TOP, 2 RIGHT_TOP, 3 LEFT_BOTTOM,
                // 4 RIGHT_BOTTOM; OUTSIDE changes nothing.
                switch (this.touchArea.ordinal()) {
                    case 1: {
                        // Dragging left widens the panel. Width is clamped to [container.minWidth,
                        // maxDragWidth] with the lower bound applied last, so it wins when the two
                        // conflict.
                        this.dragWidth -= deltaX;
                        if (this.dragWidth > this.maxDragWidth) {
                            this.dragWidth = this.maxDragWidth;
                        }
                        if (this.dragWidth < this.container.minWidth) {
                            this.dragWidth = this.container.minWidth;
                        }
                        // Height follows width at the keyboard's proportions: base 600, width 540
                        // and screen 1080 give 300.
                        final float heightPixel = this.baseKeyboardHeight * this.dragWidth / this.screenWidthPx;
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        // Keeping bottomMargin, this is how far the new top edge sits below
                        // bottomEdge, floored at 0 once the panel grows past it.
                        int topMargin = this.bottomEdge - (int)heightPixel - this.layoutParams.bottomMargin;
                        if (topMargin < 0) {
                            topMargin = 0;
                        }
                        int leftMargin = this.layoutParams.leftMargin;
                        // Moving the left margin by the width change keeps the right edge fixed:
                        // left 100 and width 800 grown to 850 move it to 50.
                        leftMargin -= (int)this.dragWidth;
                        leftMargin += this.layoutParams.width;
                        this.layoutParams.leftMargin = leftMargin;
                        this.layoutParams.topMargin = topMargin;
                        this.layoutParams.width = (int)this.dragWidth;
                        this.layoutParams.height = (int)heightPixel;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                    case 3: {
                        this.dragWidth -= deltaX;
                        if (this.dragWidth > this.maxDragWidth) {
                            this.dragWidth = this.maxDragWidth;
                        }
                        if (this.dragWidth < this.container.minWidth) {
                            this.dragWidth = this.container.minWidth;
                        }
                        final float heightPixel = this.baseKeyboardHeight * this.dragWidth / this.screenWidthPx;
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        // Bottom corners keep the top edge at bottomEdge by lowering the bottom
                        // margin as the height grows; the margin cannot go below 0.
                        int bottomMargin = this.bottomEdge - (int)heightPixel;
                        if (bottomMargin < 0) {
                            bottomMargin = 0;
                        }
                        int leftMargin = this.layoutParams.leftMargin;
                        leftMargin -= (int)this.dragWidth;
                        leftMargin += this.layoutParams.width;
                        this.layoutParams.leftMargin = leftMargin;
                        this.layoutParams.width = (int)this.dragWidth;
                        this.layoutParams.height = (int)heightPixel;
                        this.layoutParams.bottomMargin = bottomMargin;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                    case 0: {
                        // Sliding uses the total travel since the press, not per-move deltas. Raw
                        // Y grows downward, so subtracting it raises the bottom margin when the
                        // finger moves up. Both margins are clamped to the limits from
                        // updateBounds.
                        final float currentRawX = event.getRawX();
                        final float currentRawY = event.getRawY();
                        final float deltaRawX = currentRawX - this.downRawX;
                        final float deltaRawY = currentRawY - this.downRawY;
                        int leftMargin2 = (int)(this.startLeft + deltaRawX);
                        if (leftMargin2 > this.maxLeftMargin) {
                            leftMargin2 = this.maxLeftMargin;
                        }
                        else if (leftMargin2 < 0) {
                            leftMargin2 = 0;
                        }
                        int bottomMargin2 = (int)(this.startBottom - deltaRawY);
                        if (bottomMargin2 > this.maxBottomMargin) {
                            bottomMargin2 = this.maxBottomMargin;
                        }
                        else if (bottomMargin2 < 0) {
                            bottomMargin2 = 0;
                        }
                        this.layoutParams.leftMargin = leftMargin2;
                        this.layoutParams.bottomMargin = bottomMargin2;
                        // Since bottomEdge minus startHeight is startBottom, this is how far the
                        // panel has moved down from its press position, floored at 0.
                        int topMargin2 = this.bottomEdge - this.startHeight - bottomMargin2;
                        if (topMargin2 < 0) {
                            topMargin2 = 0;
                        }
                        this.layoutParams.topMargin = topMargin2;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                    case 2: {
                        // Right corners keep the left margin, so only the width, height and
                        // vertical margin change.
                        this.dragWidth += deltaX;
                        if (this.dragWidth > this.maxDragWidth) {
                            this.dragWidth = this.maxDragWidth;
                        }
                        if (this.dragWidth < this.container.minWidth) {
                            this.dragWidth = this.container.minWidth;
                        }
                        final float heightPixel = this.baseKeyboardHeight * this.dragWidth / this.screenWidthPx;
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        int topMargin3 = this.bottomEdge - (int)heightPixel - this.layoutParams.bottomMargin;
                        if (topMargin3 < 0) {
                            topMargin3 = 0;
                        }
                        this.layoutParams.topMargin = topMargin3;
                        this.layoutParams.height = (int)heightPixel;
                        this.layoutParams.width = (int)this.dragWidth;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                    case 4: {
                        this.dragWidth += deltaX;
                        if (this.dragWidth > this.maxDragWidth) {
                            this.dragWidth = this.maxDragWidth;
                        }
                        if (this.dragWidth < this.container.minWidth) {
                            this.dragWidth = this.container.minWidth;
                        }
                        final float heightPixel = this.baseKeyboardHeight * this.dragWidth / this.screenWidthPx;
                        this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                        int bottomMargin = this.bottomEdge - (int)heightPixel;
                        if (bottomMargin < 0) {
                            bottomMargin = 0;
                        }
                        this.layoutParams.bottomMargin = bottomMargin;
                        this.layoutParams.height = (int)heightPixel;
                        this.layoutParams.width = (int)this.dragWidth;
                        this.container.floatingPanel.setLayoutParams(this.layoutParams);
                        break;
                    }
                }
                // Resizes use per-event x deltas, so the reference is advanced after each move;
                // sliding ignores it.
                this.downX = event.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A release after a slide stores only the position; after a resize it also stores
                // the width ratio. OUTSIDE stores nothing.
                switch (this.touchArea.ordinal()) {
                    case 0: {
                        this.applyLayoutToSettings();
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        this.saveSizeSettings();
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                isEventConsume = true;
                this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.downX = event.getX();
                this.startLeft = this.layoutParams.leftMargin;
                this.startBottom = this.layoutParams.bottomMargin;
                final Resources res = view.getResources();
                // n is a keyboard height read from settings. For a standard layout with the
                // suggestion strip showing, the strip's base height is added, so
                // baseKeyboardHeight covers both.
                final float n = SettingsValues.getKeyboardHeight(this.container.getContext(), false, true);
                if (this.container.mainKeyboardView.keyboard.id.isStandardLayout()) {
                    if (this.container.suggestionStripView.getVisibility() == View.VISIBLE) {
                        this.baseKeyboardHeight = n + this.container.keyboardBaseHeight;
                    }
                    else {
                        this.baseKeyboardHeight = n;
                    }
                }
                else {
                    this.baseKeyboardHeight = ResourceUtils.getKeyboardHeight(res, SettingsValues.getInstance().getCurrentKeyboardHeight());
                }
                float heightToolsHeight = n;
                if (SettingsValues.getInstance().isToolboxSuggestionsFor(this.container.getOrientation())) {
                    heightToolsHeight += this.container.keyboardBaseHeight;
                }
                // scaledHeight is the keyboard height, plus the strip height when suggestions are
                // in the toolbox for this orientation, multiplied by the keyboard scale;
                // updateBounds subtracts it from maxPanelHeight.
                this.scaledHeight = heightToolsHeight * SettingsValues.getKeyboardScale(this.container.getOrientation());
                this.startHeight = this.layoutParams.height;
                this.startWidth = this.layoutParams.width;
                this.dragWidth = this.startWidth;
                // Width over height at press; resizing keeps height tied to width, and
                // maxRatioHeight turns the width cap back into a height.
                this.ratio = this.startWidth / (float)this.startHeight;
                this.bottomEdge = this.startHeight + this.startBottom;
                this.fullWidth = res.getDisplayMetrics().widthPixels;
                this.screenWidthPx = res.getDisplayMetrics().widthPixels;
                this.touchSlop = res.getDisplayMetrics().widthPixels / 6;
                // hitTestArea needs touchSlop and the start size, and updateBounds needs fullWidth
                // and scaledHeight, so these assignments must come before those calls.
                this.touchArea = this.hitTestArea(event.getX(), event.getY());
                this.screenWidth = this.getScreenWidth();
                this.maxRatioHeight = (int)(this.screenWidth / this.ratio);
                this.updateBounds();
                switch (this.touchArea.ordinal()) {
                    case 2: {
                        // RIGHT_TOP keeps the left edge and the bottom margin, so height may rise
                        // until the top edge meets topBound and width may reach the right screen
                        // edge. Example: topBound 1087, startBottom 200 and ratio 1.2 allow 887 px
                        // of height and so 1064 px of width, before the screen and screenWidth
                        // caps.
                        int maxDragHeight = this.topBound - this.startBottom;
                        if (maxDragHeight > this.maxRatioHeight) {
                            maxDragHeight = this.maxRatioHeight;
                        }
                        this.maxDragWidth = Math.min(Math.min(this.screenWidth, this.fullWidth - this.startLeft), (int)(maxDragHeight * this.ratio));
                        break;
                    }
                    case 3: {
                        // LEFT_BOTTOM keeps the right gap and the top edge, so height may grow
                        // until the bottom margin reaches 0, and width until the left edge reaches
                        // the screen's left side.
                        final int rightMargin = this.fullWidth - this.startWidth - this.startLeft;
                        int maxDragHeight = this.startHeight + this.startBottom;
                        if (maxDragHeight > this.maxRatioHeight) {
                            maxDragHeight = this.maxRatioHeight;
                        }
                        this.maxDragWidth = Math.min(Math.min(this.screenWidth, this.fullWidth - rightMargin), (int)(maxDragHeight * this.ratio));
                        break;
                    }
                    case 1: {
                        // LEFT_TOP keeps the right gap and the bottom margin, so the top edge is
                        // capped by topBound and the left edge by the screen.
                        final int rightMargin = this.fullWidth - this.startWidth - this.startLeft;
                        int maxDragHeight = this.topBound - this.startBottom;
                        if (maxDragHeight > this.maxRatioHeight) {
                            maxDragHeight = this.maxRatioHeight;
                        }
                        this.maxDragWidth = Math.min(Math.min(this.screenWidth, this.fullWidth - rightMargin), (int)(maxDragHeight * this.ratio));
                        break;
                    }
                    case 4: {
                        // RIGHT_BOTTOM keeps the left edge and the top edge; its limits mirror
                        // LEFT_BOTTOM, using the room right of startLeft.
                        int maxDragHeight = this.startHeight + this.startBottom;
                        if (maxDragHeight > this.maxRatioHeight) {
                            maxDragHeight = this.maxRatioHeight;
                        }
                        final float max = maxDragHeight * this.ratio;
                        final int maxLeftRatio = (int)Math.min(this.screenWidth, max);
                        this.maxDragWidth = Math.min(maxLeftRatio, this.fullWidth - this.startLeft);
                        break;
                    }
                }
                // OUTSIDE presses are refused, so the rest of that gesture is not delivered to
                // this listener.
                return this.touchArea != KeyboardInputContainer$TouchArea.OUTSIDE && isEventConsume;
            }
        }
        return isEventConsume;
    }
}
