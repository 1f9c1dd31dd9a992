/*
 * Moves the floating keyboard when its move handle is dragged. A press shows the close and resize
 * handles, restarts the container's task that hides them after 3 seconds, and posts a deferred
 * task for 100 ms later. Moves change nothing until startDrag sets dragging; startDrag also dims
 * the keyboard and computes how far it may travel. While dragging, each move shifts the keyboard's
 * left and bottom margins and carries the bottom bar and secondary group margins along. Release
 * either saves the new margins or, at the bottom edge, sets keyboard mode 0.
 */
package com.android.inputmethod.keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

class KeyboardInputContainer$onKeyboardFloatingTouchListener implements View.OnTouchListener
{
    private LinearLayout.LayoutParams keyboardParams;
    private LinearLayout.LayoutParams secondaryParams;
    private boolean dragging;
    /**
     * Margins are kept as floats while dragging, so per-event deltas smaller than a pixel add up
     * instead of being lost to int truncation.
     */
    private float currentLeft;
    private float currentBottom;
    private int handleWidth;
    private float downRawX;
    private float downRawY;
    private boolean hasSecondaryGroup;
    /**
     * Largest left margin, the screen width less handleWidth; set in startDrag.
     */
    private float maxLeftOffset;
    /**
     * Largest bottom margin, set in startDrag from the container height.
     */
    private float maxBottomOffset;
    private DeferredTask longPressTask;
    final KeyboardInputContainer container;
    
     KeyboardInputContainer$onKeyboardFloatingTouchListener(final KeyboardInputContainer container) {
        super();
        this.container = container;
        this.dragging = false;
        this.hasSecondaryGroup = false;
        this.longPressTask = new DeferredTask(this, 0);
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                if (this.dragging) {
                    final float currentRawX = event.getRawX();
                    final float currentRawY = event.getRawY();
                    final float deltaRawX = currentRawX - this.downRawX;
                    final float deltaRawY = currentRawY - this.downRawY;
                    // Deltas are measured from the previous move, since downRawX and downRawY are
                    // advanced below.
                    this.currentLeft += deltaRawX;
                    if (this.currentLeft > this.maxLeftOffset) {
                        this.currentLeft = this.maxLeftOffset;
                    }
                    else if (this.currentLeft < 0.0f) {
                        this.currentLeft = 0.0f;
                    }
                    // Raw Y grows downward, so moving the finger up increases the bottom margin.
                    this.currentBottom -= deltaRawY;
                    if (this.currentBottom > this.maxBottomOffset) {
                        this.currentBottom = this.maxBottomOffset;
                    }
                    else if (this.currentBottom < 0.0f) {
                        this.currentBottom = 0.0f;
                    }
                    this.keyboardParams.setMargins((int)this.currentLeft, 0, 0, (int)this.currentBottom);
                    this.container.keyboardView.setLayoutParams(this.keyboardParams);
                    this.downRawX = currentRawX;
                    this.downRawY = currentRawY;
                    final LinearLayout.LayoutParams bottomBarParams = (LinearLayout.LayoutParams)this.container.bottomBar.getLayoutParams();
                    bottomBarParams.leftMargin = (int)this.currentLeft;
                    // The right margin is whatever room is left after the left margin, so the two
                    // margins plus handleWidth always add up to the screen width; e.g.
                    // maxLeftOffset 270 and left 100 give 170.
                    bottomBarParams.rightMargin = (int)(this.maxLeftOffset - this.currentLeft);
                    if (this.hasSecondaryGroup) {
                        this.secondaryParams.leftMargin = bottomBarParams.leftMargin;
                        this.secondaryParams.rightMargin = bottomBarParams.rightMargin;
                    }
                }
                // Returns true even before dragging starts, so the handle keeps receiving moves.
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                this.dragging = false;
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.handleWidth = ResourceUtils.getDefaultKeyboardWidth(this.container.getResources());
                this.keyboardParams = (LinearLayout.LayoutParams)this.container.keyboardView.getLayoutParams();
                // The overlay is dropped so the handles can be used,
                // and the hide timer restarts.
                this.container.overlayView.setVisibility(View.GONE);
                this.container.closeHandle.setVisibility(View.VISIBLE);
                this.container.floatingResizeHandle.setVisibility(View.VISIBLE);
                this.container.removeCallbacks(this.container.hideHandlesTask);
                this.container.postDelayed(this.container.hideHandlesTask, 3000L);
                // Posted for 100 ms later; a release before dragging starts removes it again.
                this.container.postDelayed(this.longPressTask, 100L);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (this.dragging) {
                    this.container.keyboardView.setAlpha(1.0f);
                    if (this.hasSecondaryGroup) {
                        this.container.secondaryGroup.setAlpha(1.0f);
                    }
                    // A bottom margin under one pixel means the keyboard was dropped at the bottom
                    // edge: the mode setting becomes 0 and the margins are not saved.
                    if (this.currentBottom < 1.0f) {
                        SettingsValues.setKeyboardMode(this.container.getContext(), 0);
                        this.container.keyboardActionListener.onCustomRequest(46);
                        break;
                    }
                    SettingsValues.setFloatingCompatBottomMargin(this.container.getContext(), (int)this.currentBottom);
                    SettingsValues.setFloatingLeftMargin(this.container.getContext(), (int)this.currentLeft);
                    this.container.mainKeyboardView.onFloatingKeyboardMoved();
                    CounterLogger.count(this.container.getContext(), "fk_move");
                    break;
                }
                else {
                    // Without a drag the press was a tap, so the pending task is removed.
                    this.container.removeCallbacks(this.longPressTask);
                    break;
                }
            }
        }
        return false;
    }
    
    /**
     * Must run after ACTION_DOWN, which sets the keyboardParams and handleWidth used here. The
     * bottom limit is the container height minus the keyboard height (with the strip when it is
     * visible) and two dimension resources, and also minus the secondary group's height when that
     * group is visible; e.g. container 1800, keyboard 900 and dimensions totalling 60 leave 840.
     */
    public static void startDrag(final KeyboardInputContainer$onKeyboardFloatingTouchListener listener) {
        listener.dragging = true;
        listener.container.keyboardView.setAlpha(0.7f);
        listener.currentLeft = listener.keyboardParams.leftMargin;
        listener.currentBottom = listener.keyboardParams.bottomMargin;
        listener.maxBottomOffset = (listener.container.getHeight() - ((listener.container.suggestionStripView.getVisibility() == View.VISIBLE) ? SettingsValues.getKeyboardHeight(listener.container.getContext(), true, false) : SettingsValues.getKeyboardHeight(listener.container.getContext(), false, false)) - listener.container.getResources().getDimensionPixelSize(2131165388) - listener.container.getResources().getDimensionPixelSize(2131165391));
        if (listener.container.secondaryGroup.getVisibility() == View.VISIBLE) {
            listener.hasSecondaryGroup = true;
            listener.secondaryParams = (LinearLayout.LayoutParams)listener.container.secondaryGroup.getLayoutParams();
            listener.maxBottomOffset -= listener.container.secondaryGroup.getHeight();
            listener.container.secondaryGroup.setAlpha(0.7f);
        }
        listener.maxLeftOffset = listener.container.getResources().getDisplayMetrics().widthPixels - listener.handleWidth;
    }
}
