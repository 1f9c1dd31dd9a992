/*
 * Touch handler that moves the portrait keyboard's floating window in two dimensions and resizes
 * it from any corner while keeping its proportions. ACTION_DOWN snapshots the window's layout
 * params, derives the height base, edge size, touch zone and every limit; ACTION_MOVE applies
 * drags against those snapshots; ACTION_UP writes the margins, the anchor side and, after a
 * resize, the width ratio to SettingsValues and sends request 46 to the action listener.
 * getTouchArea, getMaxWidth, updateLimits and saveSizeAndPosition are protected hooks, and the
 * protected fields they read are filled in ACTION_DOWN before each hook is called.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class InputView$OnKeyboardPortraitSettingTouchListener implements View.OnTouchListener {

    /**
     * Display width as a float, the divisor for both the new height and the saved width ratio.
     */
    protected float screenWidth;
    protected int initialWidth;
    /**
     * Upper clamp for the bottom margin during MOVE_AREA drags, filled by updateLimits.
     */
    protected int maxBottomMargin;
    protected int maxLeftMargin;
    protected int startLeftMargin;
    protected FrameLayout.LayoutParams layoutParams;
    /**
     * Grab band around the frame's edges: one sixth of the display width.
     */
    protected int edgeSize;

    private float downRawX;
    private float downRawY;
    /**
     * View-local X of the previous event; refreshed after each move so dX is a per-event step.
     */
    private float downX;
    /**
     * Width cap for the corner being dragged, chosen per zone at touch-down.
     */
    private int maxWidthLimit;
    /**
     * Width over height at touch-down; the cap uses it to turn a height budget into a width.
     */
    private float aspectRatio;
    /**
     * Starting height plus bottom margin; moves and resizes keep this sum to derive the opposite
     * margin.
     */
    private int totalHeight;
    private int startBottomMargin;
    private float currentWidth;
    private int maxWidthFromSettings;
    /**
     * Height the window would reach at the settings width cap with the same proportions.
     */
    private int maxHeightByRatio;
    private InputView$TouchArea touchArea;
    private final InputView inputView;

    /**
     * Vertical room for the window, filled by updateLimits.
     */
    protected int availableHeight;
    protected int screenWidthPx;
    protected int initialHeight;

    /**
     * Scaled keyboard height, plus the strip when shown, that updateLimits subtracts from
     * maxKeyboardHeight.
     */
    private float scaledBottomOffset;
    /**
     * Height of a keyboard spanning the full display width; currentWidth times this over
     * screenWidth gives the new height.
     */
    private float scaleFactor;

    InputView$OnKeyboardPortraitSettingTouchListener(InputView inputView) {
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
                downRawY = me.getRawY();
                downX = me.getX();
                startLeftMargin = layoutParams.leftMargin;
                startBottomMargin = layoutParams.bottomMargin;
                final Resources res = v.getResources();
                final float rawHeight = SettingsValues.getKeyboardHeight(inputView.getContext(), false, true);
                // A special keyboard uses the settings height, plus the suggestion strip when it
                // is visible, as its height base; other keyboards use the resource height for the
                // current height level.
                if (inputView.mainKeyboard.getKeyboard().mId.isSpecialKeyboard()) {
                    // complement strip height if suggestion shown
                    if (inputView.suggestionStrip.getVisibility() == View.VISIBLE) {
                        scaleFactor = ((float) rawHeight) + inputView.suggestionHeight;
                    } else {
                        scaleFactor = (float) rawHeight;
                    }
                } else {
                    scaleFactor = ResourceUtils.getKeyboardHeight(res,
                            SettingsValues.getInstance().getHeightLevel());
                }
                // Unscaled height, plus the strip height when the strip is shown in this
                // orientation, multiplied by the keyboard scale.
                scaledBottomOffset = (SettingsValues.getInstance().isSuggestionStripShown(
                        inputView.getOrientation()) ? ((float) rawHeight)
                        + inputView.suggestionHeight : (float) rawHeight)
                        * SettingsValues.getKeyboardScale(inputView.getOrientation());
                initialHeight = layoutParams.height;
                initialWidth = layoutParams.width;
                currentWidth = initialWidth;
                // Example: 900 wide by 300 high gives 3.0.
                aspectRatio = (float) currentWidth / layoutParams.height;
                totalHeight = initialHeight + startBottomMargin;
                // Both width fields get the same value; the float one keeps the ratio divisions
                // out of integer arithmetic.
                screenWidth = screenWidthPx = res.getDisplayMetrics().widthPixels;
                // Compute touch area
                edgeSize = screenWidthPx / 6;
                // The zone is found before the limits because the width cap depends on which
                // corner was grabbed.
                touchArea = getTouchArea(me.getX(), me.getY());
                // Calculate max allowed size
                maxWidthFromSettings = getMaxWidth();
                // Example: a cap of 1080 with ratio 3.0 allows a height of 360.
                maxHeightByRatio = (int) (maxWidthFromSettings / aspectRatio);
                // Must run after initialHeight, screenWidthPx and scaledBottomOffset are set,
                // since updateLimits reads them.
                updateLimits();
                final int in_width, in_height;
                // Calculate max width basing on touch area, it's limited by
                // setting max, by screen size and by available height.
                switch (touchArea) {
                    case RIGHT_TOP:
                        // keep left anchor
                        in_height = availableHeight - startBottomMargin;
                        final int ainnerwidth = (int) ((in_height > maxHeightByRatio ? maxHeightByRatio
                                : in_height) * aspectRatio);
                        maxWidthLimit = Math.min(
                                Math.min(maxWidthFromSettings, screenWidthPx - startLeftMargin),
                                ainnerwidth);
                        break;
                    case RIGHT_BOTTOM:
                        // keep left anchor
                        in_height = initialHeight + startBottomMargin;
                        final int gamwidth = (int) ((in_height > maxHeightByRatio ? maxHeightByRatio
                                : in_height) * aspectRatio);
                        maxWidthLimit = Math.min(
                                Math.min(maxWidthFromSettings, screenWidthPx - startLeftMargin),
                                gamwidth);
                        break;
                    case LEFT_BOTTOM:
                        // keep right anchor
                        in_width = screenWidthPx - initialWidth - startLeftMargin;
                        in_height = initialHeight + startBottomMargin;
                        final int im_width = (int) ((in_height > maxHeightByRatio ? maxHeightByRatio
                                : in_height) * aspectRatio);
                        maxWidthLimit = Math.min(
                                Math.min(maxWidthFromSettings, screenWidthPx - in_width),
                                im_width);
                        break;
                    case LEFT_TOP:
                        // keep right anchor
                        in_width = screenWidthPx - initialWidth - startLeftMargin;
                        // Same right-anchored width bound as LEFT_BOTTOM, with the upward height
                        // budget of the top corners.
                        in_height = availableHeight - startBottomMargin;
                        final int iim_width = (int) ((in_height > maxHeightByRatio ? maxHeightByRatio
                                : in_height) * aspectRatio);
                        maxWidthLimit = Math.min(
                                Math.min(maxWidthFromSettings, screenWidthPx - in_width),
                                iim_width);
                        break;
                    default:
                        break;
                }
                // Returning false for OUTSIDE declines the gesture.
                hasHandled = touchArea != InputView$TouchArea.OUTSIDE;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dX = me.getX() - downX;
                switch (touchArea) {
                    case MOVE_AREA:
                        float rawCurrentX = me.getRawX();
                        float rawCurrentY = me.getRawY();
                        float rawDeltaX = rawCurrentX - downRawX;
                        float rawDeltaY = rawCurrentY - downRawY;
                        // Margins follow the raw offset from touch-down; moving the finger up
                        // gives a negative rawDeltaY and raises the bottom margin. Both are
                        // clamped to [0, max] from updateLimits.
                        int updateLeft = (int) (rawDeltaX + startLeftMargin);
                        if (updateLeft > maxLeftMargin) {
                            updateLeft = maxLeftMargin;
                        } else if (updateLeft < 0) {
                            updateLeft = 0;
                        }
                        int updateBottom = (int) (((float) startBottomMargin) - rawDeltaY);
                        if (updateBottom > maxBottomMargin) {
                            updateBottom = maxBottomMargin;
                        } else if (updateBottom < 0) {
                            updateBottom = 0;
                        }
                        layoutParams.leftMargin = updateLeft;
                        layoutParams.bottomMargin = updateBottom;
                        // The top margin keeps top plus height plus bottom equal to totalHeight;
                        // total 400, height 300 and bottom 60 give top 40.
                        int possibleTop = totalHeight - initialHeight - updateBottom;
                        layoutParams.topMargin = possibleTop >= 0 ? possibleTop : 0;
                        inputView.floatingWindow.setLayoutParams(layoutParams);
                        break;
                    case LEFT_TOP:
                        // keep right anchor
                        currentWidth -= dX;
                        // Clamp to the corner's cap first, then to the portrait minimum, so the
                        // minimum wins if the two conflict.
                        if (currentWidth > maxWidthLimit) {
                            currentWidth = maxWidthLimit;
                        }
                        if (currentWidth < inputView.minWidthPortrait) {
                            currentWidth = inputView.minWidthPortrait;
                        }
                        // Height scales linearly with width: scaleFactor 600 on a 1080 px display
                        // and width 540 give 300.
                        float newHeight = (float) (currentWidth * scaleFactor) / screenWidth;

                        layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();

                        // The bottom margin is kept and the top margin absorbs the height change,
                        // clamped at zero.
                        possibleTop = totalHeight - (int) newHeight - layoutParams.bottomMargin;
                        // The left margin moves by the width change, using the width before this
                        // step, so the right edge stays fixed.
                        layoutParams.leftMargin = layoutParams.leftMargin - (int) currentWidth
                                + layoutParams.width;
                        layoutParams.topMargin = possibleTop >= 0 ? possibleTop : 0;
                        layoutParams.width = (int) currentWidth;
                        layoutParams.height = (int) newHeight;
                        inputView.floatingWindow.setLayoutParams(layoutParams);
                        break;
                    case RIGHT_TOP:
                        // keep left anchor
                        currentWidth += dX;
                        if (currentWidth > maxWidthLimit) {
                            currentWidth = maxWidthLimit;
                        }
                        if (currentWidth < inputView.minWidthPortrait) {
                            currentWidth = inputView.minWidthPortrait;
                        }
                        newHeight = (float) (currentWidth * scaleFactor) / screenWidth;

                        layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();

                        // The bottom margin is kept and the top margin absorbs the height change;
                        // the left margin stays, so only the right edge moves.
                        possibleTop = totalHeight - (int) newHeight - layoutParams.bottomMargin;
                        layoutParams.topMargin = possibleTop >= 0 ? possibleTop : 0;
                        layoutParams.width = (int) currentWidth;
                        layoutParams.height = (int) newHeight;
                        inputView.floatingWindow.setLayoutParams(layoutParams);
                        break;
                    case LEFT_BOTTOM:
                        // keep right anchor
                        currentWidth -= dX;
                        if (currentWidth > maxWidthLimit) {
                            currentWidth = maxWidthLimit;
                        }
                        if (currentWidth < inputView.minWidthPortrait) {
                            currentWidth = inputView.minWidthPortrait;
                        }
                        newHeight = (float) (currentWidth * scaleFactor) / screenWidth;

                        layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();
                        int leftMargin = layoutParams.leftMargin;

                        // Bottom corners keep the top: the bottom margin becomes totalHeight minus
                        // the new height, so total 400 and height 330 give 70, clamped at zero.
                        possibleTop = totalHeight - (int) newHeight;
                        leftMargin = leftMargin - (int) currentWidth + layoutParams.width;
                        layoutParams.bottomMargin = possibleTop >= 0 ? possibleTop : 0;
                        layoutParams.leftMargin = leftMargin;
                        layoutParams.width = (int) currentWidth;
                        layoutParams.height = (int) newHeight;

                        inputView.floatingWindow.setLayoutParams(layoutParams);
                        break;
                    case RIGHT_BOTTOM:
                        // keep left anchor
                        currentWidth += dX;
                        if (currentWidth > maxWidthLimit) {
                            currentWidth = maxWidthLimit;
                        }
                        if (currentWidth < inputView.minWidthPortrait) {
                            currentWidth = inputView.minWidthPortrait;
                        }
                        newHeight = (float) (currentWidth * scaleFactor) / screenWidth;
                        // Same top-anchored bottom margin as LEFT_BOTTOM; the left margin stays,
                        // so only the right edge moves.
                        possibleTop = totalHeight - (int) newHeight;

                        layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                                .getLayoutParams();
                        layoutParams.width = (int) currentWidth;
                        layoutParams.height = (int) newHeight;
                        layoutParams.bottomMargin = possibleTop >= 0 ? possibleTop : 0;
                        inputView.floatingWindow.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }
                // Refreshing the reference X makes the next dX relative to this event.
                downX = me.getX();
                hasHandled = true;
                break;
            case MotionEvent.ACTION_UP:
                // A move saves only the position; a corner drag goes through saveSizeAndPosition,
                // which stores the width ratio and then the position.
                switch (touchArea) {
                    case MOVE_AREA:
                        savePosition();
                        break;
                    case LEFT_TOP:
                    case RIGHT_TOP:
                    case LEFT_BOTTOM:
                    case RIGHT_BOTTOM:
                        saveSizeAndPosition();
                        break;
                    default:
                        break;
                }
                break;
        }
        return hasHandled;
    }

    protected int getMaxWidth() {
        return inputView.maxKeyboardWidth;
    }

    /**
     * Splits the touch point into horizontal bands: below initialHeight plus edgeSize is outside;
     * the band just under the frame picks a bottom corner within 400 px of either side; the middle
     * band treats the frame interior as the move area and the strips beside it as corners; the top
     * and bottom strips inset the move area by edgeSize on each side.
     */
    protected InputView$TouchArea getTouchArea(float touchX, float touchY) {
        final InputView$TouchArea area;
        if (touchY > initialHeight + edgeSize) {
            area = InputView$TouchArea.OUTSIDE;
        } else if (touchY > initialHeight && (touchY <= initialHeight + edgeSize)) {
            // The left test runs first, so in a window narrower than 800 px the overlapping middle
            // counts as LEFT_BOTTOM.
            if (touchX > startLeftMargin - edgeSize && touchX < startLeftMargin + 400) {
                area = InputView$TouchArea.LEFT_BOTTOM;
            } else if (touchX > startLeftMargin + initialWidth - 400
                    && touchX < startLeftMargin + initialWidth + edgeSize) {
                area = InputView$TouchArea.RIGHT_BOTTOM;
            } else {
                area = InputView$TouchArea.OUTSIDE;
            }
        } else if (touchY > edgeSize && touchY < initialHeight - edgeSize) {
            // With startLeftMargin 100, width 600 and edgeSize 180, x 50 is a left corner, 400 the
            // move area, 750 a right corner and 900 outside; the vertical half picks top or
            // bottom.
            if (touchX < startLeftMargin - edgeSize
                    || touchX > startLeftMargin + initialWidth + edgeSize) {
                area = InputView$TouchArea.OUTSIDE;
            } else if (touchX > startLeftMargin && touchX < startLeftMargin + initialWidth) {
                area = InputView$TouchArea.MOVE_AREA;
            } else if (touchX > startLeftMargin - edgeSize
                    && touchX < startLeftMargin) {
                area = (touchY < initialHeight / 2) ? InputView$TouchArea.LEFT_TOP : InputView$TouchArea.LEFT_BOTTOM;
            } else {
                area = (touchY < initialHeight / 2) ? InputView$TouchArea.RIGHT_TOP : InputView$TouchArea.RIGHT_BOTTOM;
            }
        } else {
            // With the same numbers, x 250 is a left corner and x 500 the move area, since the
            // move area is inset by edgeSize.
            if (touchX < startLeftMargin - edgeSize
                    || touchX > startLeftMargin + initialWidth + edgeSize) {
                area = InputView$TouchArea.OUTSIDE;
            } else if (touchX > startLeftMargin + edgeSize
                    && touchX < startLeftMargin + initialWidth - edgeSize) {
                area = InputView$TouchArea.MOVE_AREA;
            } else if (touchX < startLeftMargin + edgeSize) {
                area = (touchY < initialHeight / 2) ? InputView$TouchArea.LEFT_TOP : InputView$TouchArea.LEFT_BOTTOM;
            } else {
                area = (touchY < initialHeight / 2) ? InputView$TouchArea.RIGHT_TOP : InputView$TouchArea.RIGHT_BOTTOM;
            }
        }
        return area;
    }

    /**
     * maxBottomMargin works out to maxKeyboardHeight minus the scaled bottom offset; maxLeftMargin
     * uses the resource keyboard width, not the window's current width.
     */
    protected void updateLimits() {
        availableHeight = inputView.maxKeyboardHeight - (int) scaledBottomOffset
                + initialHeight;
        maxLeftMargin = screenWidthPx - ResourceUtils.getKeyboardWidth(inputView.getResources());
        maxBottomMargin = availableHeight - initialHeight;
    }

    /**
     * Stores the bottom margin, then the anchor side: if the room right of a resource-width
     * keyboard is at least the left margin it is saved with mode 2, else the left margin with mode
     * 1; display 1080, width 900 and left 50 leave 130 on the right, so mode 2.
     */
    private void savePosition() {
        SettingsValues.setKeyboardBottomMargin(inputView.getContext(),
                layoutParams.bottomMargin);
        // update anchor point
        final int rightMargin = screenWidthPx - ResourceUtils.getKeyboardWidth(inputView.getResources())
                - layoutParams.leftMargin;
        if (rightMargin >= layoutParams.leftMargin) {
            SettingsValues.setOneHandPanelWidth(inputView.getContext(),
                    rightMargin);
            SettingsValues.setOneHandMode(inputView.getContext(), 2);
        } else {
            SettingsValues.setOneHandPanelWidth(inputView.getContext(),
                    layoutParams.leftMargin);
            SettingsValues.setOneHandMode(inputView.getContext(), 1);
        }

        // Sent only after every setting is written, and before the top margin is reset.
        inputView.actionListener.onCustomRequest(46);

        // Change anchor point
        layoutParams.topMargin = 0;
        inputView.floatingWindow.setLayoutParams(layoutParams);
    }

    /**
     * Stores width over display width as the portrait ratio, e.g. 810 of 1080 gives 0.75, and then
     * the position.
     */
    protected void saveSizeAndPosition() {
        layoutParams = (FrameLayout.LayoutParams) inputView.floatingWindow
                .getLayoutParams();
        float newProportion = (float) (layoutParams.width / screenWidth);
        // Save keyboard proportion and position
        SettingsValues.setPortraitWidthRatio(inputView.getContext(), newProportion);
        savePosition();
    }
}
