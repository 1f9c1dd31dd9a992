/*
 * Implements the portrait one-handed adjustment gesture and is the base class of the floating
 * resize listener. ACTION_DOWN snapshots the indicator's layout params, derives the keyboard
 * height, aspect ratio, edge size and bounds, classifies the touch, and works out the widest size
 * the grabbed corner may reach. ACTION_MOVE either moves the indicator on both axes or resizes it
 * proportionally from a corner. ACTION_UP saves the result through commitMove or commitResize. The
 * hooks findTouchArea, getScreenWidth and updateBounds run in that order during ACTION_DOWN, and
 * commitResize runs on release. A subclass can therefore change classification, width cap, bounds
 * and saving while reusing the drag arithmetic.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener implements View.OnTouchListener {
    protected int startWidth;
    protected int maxBottomMargin;
    protected int maxLeftMargin;
    protected int startHeight;
    // max width for scaling the keyboard
    protected int maxWidth;
    protected int startBottomMargin;
    protected int containerHeight;
    protected int startLeftMargin;
    protected int maxKeyboardWidth;
    protected int startBottomEdge;
    protected int screenWidth;
    /**
     * Height the keyboard would have at maxKeyboardWidth with the starting aspect ratio. Each
     * corner limits its vertical room to this value.
     */
    protected int maxScaledSize;
    protected final int minSize = 400;
    protected float startX;
    protected float aspectRatio;
    protected float startRawX;
    protected float startRawY;
    protected float screenWidthF;
    /**
     * Full-width keyboard height, used during a corner resize to turn a width into a height.
     */
    protected float keyboardHeight;
    protected float currentWidth;
    /**
     * Keyboard height times the orientation's scale, read by updateBounds to limit how high the
     * keyboard may go.
     */
    protected float bottomOffset;
    protected int edgeSize;
    protected KeyboardInputContainer$TouchArea touchArea;
    protected RelativeLayout.LayoutParams layoutParams;
    final KeyboardInputContainer owner;

    KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener(KeyboardInputContainer container) {
        this.owner = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        switch (evt.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                layoutParams = (RelativeLayout.LayoutParams) owner.indicatorView.getLayoutParams();
                startRawX = evt.getRawX();
                startRawY = evt.getRawY();
                startX = evt.getX();
                startLeftMargin = layoutParams.leftMargin;
                startBottomMargin = layoutParams.bottomMargin;

                Resources res = view.getResources();
                float originHeight = SettingsValues.getKeyboardHeight(owner.getContext(), false, true);

                // Alphabet keyboards use the settings height, plus handleHeight when the
                // suggestion strip is currently visible. Other keyboards use the default height
                // for the current height setting.
                if (owner.keyboardView.getKeyboard().id.isAlphabetKeyboard()) {
                    if (owner.suggestionStrip.getVisibility() == View.VISIBLE) {
                        keyboardHeight = owner.handleHeight + originHeight;
                    } else {
                        keyboardHeight = originHeight;
                    }
                } else {
                    keyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res, SettingsValues.getInstance().getKeyboardHeightSetting());
                }
                // Depends on whether the strip is configured to show for this orientation, not on
                // its current visibility. For example, (600 + 100) at scale 0.8 gives 560.
                bottomOffset = (SettingsValues.getInstance().isSuggestionStripShown(owner.getOrientation())
                        ? originHeight + owner.handleHeight : originHeight)
                        * SettingsValues.getKeyboardScale(owner.getOrientation());

                startHeight = layoutParams.height;
                startWidth = layoutParams.width;
                currentWidth = startWidth;
                // Width over height at touch-down, for example 900 / 450 = 2.0. It stays fixed for
                // the whole gesture, so corner resizes keep these proportions.
                aspectRatio = currentWidth / layoutParams.height;
                // Height of the indicator's top edge above the container bottom at touch-down.
                // Move and resize previews measure their offsets against it.
                startBottomEdge = startHeight + startBottomMargin;

                screenWidth = res.getDisplayMetrics().widthPixels;
                screenWidthF = screenWidth;

                // Grab zones are a sixth of the screen width, for example 180 px on a 1080 px
                // screen.
                edgeSize = screenWidth / 6;
                // Must come after startHeight, startWidth, startLeftMargin and edgeSize are set
                // above, because both this class's findTouchArea and the floating override read
                // them.
                touchArea = findTouchArea(evt.getX(), evt.getY());

                maxKeyboardWidth = getScreenWidth();
                // For example, a cap of 925 at ratio 2.0 gives 462 px.
                maxScaledSize = (int) (maxKeyboardWidth / aspectRatio);

                // Runs after screenWidth and bottomOffset are known, because the base bounds use
                // both.
                updateBounds();

                // calculating max scale value
                switch (touchArea) {
                    case LEFT_TOP: {
                        // Example for the top-left corner: screen 1080, margin 100, width 700,
                        // containerHeight 1000, bottom margin 200, ratio 2.0, cap 925 and
                        // maxScaledSize 462. The room of 800 clamps to 462, which allows a width
                        // of 924, so maxWidth = min(925, 800, 924) = 800.
                        int rightDelta = screenWidth - startWidth - startLeftMargin;
                        int topDelta = containerHeight - startBottomMargin;
                        if (topDelta > maxScaledSize) {
                            topDelta = maxScaledSize;
                        }
                        int maxAllow = (int) (topDelta * aspectRatio);
                        maxWidth = Math.min(Math.min(maxKeyboardWidth, screenWidth - rightDelta), maxAllow);
                    }
                        break;
                    case RIGHT_TOP: {
                        int topDelta = containerHeight - startBottomMargin;
                        if (topDelta > maxScaledSize) {
                            topDelta = maxScaledSize;
                        }
                        int maxAllow = (int) (topDelta * aspectRatio);
                        // Right corners keep the left edge fixed, so the horizontal room is
                        // screenWidth - startLeftMargin.
                        maxWidth = Math.min(Math.min(maxKeyboardWidth, screenWidth - startLeftMargin), maxAllow);
                    }
                        break;
                    case LEFT_BOTTOM: {
                        int rightDelta = screenWidth - startWidth - startLeftMargin;
                        // Bottom corners keep the top edge fixed and grow downward. Their vertical
                        // room is therefore the full distance from the container bottom to that
                        // top edge.
                        int topDelta = startHeight + startBottomMargin;
                        if (topDelta > maxScaledSize) {
                            topDelta = maxScaledSize;
                        }
                        int maxAllow = (int) (topDelta * aspectRatio);
                        maxWidth = Math.min(Math.min(maxKeyboardWidth, screenWidth - rightDelta), maxAllow);
                    }
                        break;
                    case RIGHT_BOTTOM: {
                        int topDelta = startHeight + startBottomMargin;
                        if (topDelta > maxScaledSize) {
                            topDelta = maxScaledSize;
                        }
                        int maxAllow = (int) (topDelta * aspectRatio);
                        maxWidth = Math.min(Math.min(maxKeyboardWidth, screenWidth - startLeftMargin), maxAllow);
                    }
                        break;
                    default:
                        break;
                }
                // Only a touch classified as outside is declined.
                return touchArea != KeyboardInputContainer$TouchArea.OUTSIDE;
            case MotionEvent.ACTION_UP:
                // A move saves the margins and side. A corner resize first saves the width
                // percentage and then does the same through commitMove.
                switch (touchArea) {
                    case MOVE_AREA:
                        commitMove();
                        break;
                    case LEFT_TOP:
                    case RIGHT_TOP:
                    case LEFT_BOTTOM:
                    case RIGHT_BOTTOM:
                        commitResize();
                        break;
                    default:
                        break;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // An incremental X since the previous event, because startX is reset at the end of
                // each move. The move branch instead uses raw coordinates against the down
                // position, so it is absolute.
                float deltaLeft = evt.getX() - startX;

                // resize
                switch (touchArea) {
                    case MOVE_AREA:
                        float deltaX = evt.getRawX() - startRawX, deltaY = evt.getRawY() - startRawY;
                        int leftMargin = (int) (startLeftMargin + deltaX);

                        if (leftMargin > maxLeftMargin) {
                            leftMargin = maxLeftMargin;
                        } else if (leftMargin < 0) {
                            leftMargin = 0;
                        }
                        // Moving the finger up gives a negative deltaY and raises the bottom
                        // margin. Both margins are clamped to [0, max], with the max values set by
                        // updateBounds.
                        int bottomMargin = (int) (startBottomMargin - deltaY);

                        if (bottomMargin > maxBottomMargin) {
                            bottomMargin = maxBottomMargin;
                        } else if (bottomMargin < 0) {
                            bottomMargin = 0;
                        }

                        layoutParams.leftMargin = leftMargin;
                        layoutParams.bottomMargin = bottomMargin;

                        // startBottomEdge - startHeight is startBottomMargin, so the top margin
                        // shows how far the bottom margin fell below its start. For example, 300
                        // down to 220 gives 80; a rise gives 0.
                        int preview = startBottomEdge - startHeight - bottomMargin;
                        if (preview < 0) {
                            preview = 0;
                        }
                        layoutParams.topMargin = preview;

                        owner.indicatorView.setLayoutParams(layoutParams);
                        break;
                    case LEFT_TOP:
                        // The width is clamped to [owner.defaultWidth, maxWidth]. The lower bound
                        // is checked last, so it wins when maxWidth is smaller.
                        currentWidth -= deltaLeft;
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth;
                        }
                        if (currentWidth < owner.defaultWidth) {
                            currentWidth = owner.defaultWidth;
                        }

                        // The height follows the width in the ratio of full keyboard height to
                        // screen width. For example, width 800, keyboardHeight 700 and screen 1080
                        // give 518.5, truncated to 518 px.
                        float scaleSize = currentWidth * keyboardHeight / screenWidthF;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.indicatorView.getLayoutParams();
                        // Top corners keep the bottom margin, so the top margin becomes
                        // startBottomEdge minus the new height minus the current bottom margin,
                        // floored at 0.
                        preview = startBottomEdge - (int) (scaleSize) - params.bottomMargin;
                        if (preview < 0) {
                            preview = 0;
                        }
                        // Shifts the left margin by the width change, reading the old width before
                        // it is overwritten, so the right edge stays fixed. For example, margin
                        // 100 with width 700 growing to 800 gives margin 0.
                        params.leftMargin = params.leftMargin - (int) currentWidth + params.width;
                        params.topMargin = preview;
                        params.width = (int) currentWidth;
                        params.height = (int) scaleSize;
                        owner.indicatorView.setLayoutParams(params);
                        break;
                    case RIGHT_TOP:
                        currentWidth += deltaLeft;
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth;
                        }
                        if (currentWidth < owner.defaultWidth) {
                            currentWidth = owner.defaultWidth;
                        }

                        scaleSize = currentWidth * keyboardHeight / screenWidthF;
                        params = (RelativeLayout.LayoutParams) owner.indicatorView.getLayoutParams();
                        preview = startBottomEdge - (int) (scaleSize) - params.bottomMargin;
                        if (preview < 0) {
                            preview = 0;
                        }
                        params.topMargin = preview;
                        params.width = (int) currentWidth;
                        params.height = (int) (scaleSize);
                        owner.indicatorView.setLayoutParams(params);
                        break;
                    case LEFT_BOTTOM:
                        currentWidth -= deltaLeft;
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth;
                        }
                        if (currentWidth < owner.defaultWidth) {
                            currentWidth = owner.defaultWidth;
                        }

                        scaleSize = currentWidth * keyboardHeight / screenWidthF;
                        params = (RelativeLayout.LayoutParams) owner.indicatorView.getLayoutParams();
                        // Bottom corners keep the top at startBottomEdge and move the bottom
                        // instead. The bottom margin becomes startBottomEdge minus the new height,
                        // floored at 0, and topMargin is left as it was.
                        preview = startBottomEdge - (int) (scaleSize);
                        if (preview < 0) {
                            preview = 0;
                        }
                        params.leftMargin = params.leftMargin - (int) currentWidth + params.width;
                        params.width = (int) currentWidth;
                        params.height = (int) scaleSize;
                        params.bottomMargin = preview;
                        owner.indicatorView.setLayoutParams(params);
                        break;
                    case RIGHT_BOTTOM:
                        currentWidth += deltaLeft;
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth;
                        }
                        if (currentWidth < owner.defaultWidth) {
                            currentWidth = owner.defaultWidth;
                        }

                        scaleSize = currentWidth * keyboardHeight / screenWidthF;
                        preview = startBottomEdge - (int) (scaleSize);
                        if (preview < 0) {
                            preview = 0;
                        }
                        params = (RelativeLayout.LayoutParams) owner.indicatorView.getLayoutParams();
                        params.width = (int) currentWidth;
                        params.height = (int) (scaleSize);
                        params.bottomMargin = preview;
                        owner.indicatorView.setLayoutParams(params);
                        break;
                    default:
                        break;
                }

                // Makes the next resize delta relative to this event.
                startX = evt.getX();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Width cap for resizing; this base version returns the container's maxWidth.
     */
    protected int getScreenWidth() {
        return this.owner.maxWidth;
    }

    /**
     * Zones are classified against startHeight and the indicator's side edges. Points more than
     * edgeSize past startHeight are outside. In the band just past startHeight, only bottom
     * corners count: left for x in (left - edgeSize, left + 400), otherwise right for x in (right
     * - 400, right + edgeSize). In the middle band, x strictly inside the indicator moves it, and
     * the outer strips are corners. Near either end, only the part more than edgeSize in from both
     * sides moves it. Corners are top or bottom by y against half the height.
     */
    protected KeyboardInputContainer$TouchArea findTouchArea(float x, float y) {
        if (y > this.startHeight + this.edgeSize) {
            return KeyboardInputContainer$TouchArea.OUTSIDE;
        }
        if (y > this.startHeight && y <= this.startHeight + this.edgeSize) {
            if (x > this.startLeftMargin - this.edgeSize && x < this.startLeftMargin + 400) {
                return KeyboardInputContainer$TouchArea.LEFT_BOTTOM;
            }
            if (x <= (this.startLeftMargin + this.startWidth) - 400 || x >= this.startLeftMargin + this.startWidth + this.edgeSize) {
                return KeyboardInputContainer$TouchArea.OUTSIDE;
            }
            return KeyboardInputContainer$TouchArea.RIGHT_BOTTOM;
        } else if (y > this.edgeSize && y < this.startHeight - this.edgeSize) {
            if (x >= this.startLeftMargin - this.edgeSize && x <= this.startLeftMargin + this.startWidth + this.edgeSize) {
                if (x > this.startLeftMargin && x < this.startLeftMargin + this.startWidth) {
                    return KeyboardInputContainer$TouchArea.MOVE_AREA;
                }
                if (x > this.startLeftMargin - this.edgeSize && x < this.startLeftMargin) {
                    return y < ((float) (this.startHeight / 2)) ? KeyboardInputContainer$TouchArea.LEFT_TOP : KeyboardInputContainer$TouchArea.LEFT_BOTTOM;
                } else if (y < ((float) (this.startHeight / 2))) {
                    return KeyboardInputContainer$TouchArea.RIGHT_TOP;
                } else {
                    return KeyboardInputContainer$TouchArea.RIGHT_BOTTOM;
                }
            }
            return KeyboardInputContainer$TouchArea.OUTSIDE;
        } else if (x >= this.startLeftMargin - this.edgeSize && x <= this.startLeftMargin + this.startWidth + this.edgeSize) {
            if (x > this.startLeftMargin + this.edgeSize && x < (this.startLeftMargin + this.startWidth) - this.edgeSize) {
                return KeyboardInputContainer$TouchArea.MOVE_AREA;
            }
            if (x < this.startLeftMargin + this.edgeSize) {
                return y < ((float) (this.startHeight / 2)) ? KeyboardInputContainer$TouchArea.LEFT_TOP : KeyboardInputContainer$TouchArea.LEFT_BOTTOM;
            } else if (y < ((float) (this.startHeight / 2))) {
                return KeyboardInputContainer$TouchArea.RIGHT_TOP;
            } else {
                return KeyboardInputContainer$TouchArea.RIGHT_BOTTOM;
            }
        } else {
            return KeyboardInputContainer$TouchArea.OUTSIDE;
        }
    }

    /**
     * containerHeight works out so that the highest bottom margin, containerHeight - startHeight,
     * equals owner.maxHeight minus the scaled keyboard height. For example, 1287 - 560 = 727.
     */
    protected void updateBounds() {
        this.containerHeight = this.owner.maxHeight - ((int) this.bottomOffset) + this.startHeight;
        this.maxLeftMargin = this.screenWidth - ResourceUtils.getDefaultKeyboardWidth(this.owner.getResources());
        this.maxBottomMargin = this.containerHeight - this.startHeight;
    }

    /**
     * Saves the bottom margin, then picks the side by comparing the gap to the right of a
     * default-width keyboard with the left margin. The larger value becomes the padding, and ties
     * go left. For example, screen 1080, keyboard 756 and margin 100 give a right gap of 224, so
     * the padding is 224 and the side is left.
     */
    private void commitMove() {
        SettingsValues.setOneHandBottomMargin(this.owner.getContext(), this.layoutParams.bottomMargin);
        int distanceToRight = (this.screenWidth - ResourceUtils.getDefaultKeyboardWidth(this.owner.getResources())) - this.layoutParams.leftMargin;
        if (distanceToRight >= this.layoutParams.leftMargin) {
            SettingsValues.setOneHandPaddingWidth(this.owner.getContext(), distanceToRight);
            SettingsValues.switchOneHandToLeft(this.owner.getContext());
        } else {
            SettingsValues.setOneHandPaddingWidth(this.owner.getContext(), this.layoutParams.leftMargin);
            SettingsValues.switchOneHandToRight(this.owner.getContext());
        }
        this.owner.actionListener.onCustomRequest(46);
        // Clears the drag preview offset only after the settings are saved and the request has
        // been sent.
        this.layoutParams.topMargin = 0;
        this.owner.indicatorView.setLayoutParams(this.layoutParams);
    }

    /**
     * Re-reads the params so the saved fraction reflects the last resize, for example 810 / 1080 =
     * 0.75, then saves the position through commitMove.
     */
    protected void commitResize() {
        this.layoutParams = (RelativeLayout.LayoutParams) this.owner.indicatorView.getLayoutParams();
        float percent = this.layoutParams.width / this.screenWidthF;
        SettingsValues.setOneHandWidthPercent(this.owner.getContext(), percent);
        commitMove();
    }
}
