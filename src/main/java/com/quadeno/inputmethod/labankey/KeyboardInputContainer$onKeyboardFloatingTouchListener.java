/*
 * Lets the user drag the floating keyboard by its touch area. Each touch shows the close and
 * resize buttons and restarts a 3000 ms timer that hides them. A drag starts only if the finger
 * stays down for dragDelay (100 ms); the delayed runnable then dims the panel and captures the
 * current margins and limits. Moves shift the keyboard panel's margins by each raw delta and
 * mirror them onto the floating panel and, when shown, the secondary group. Lifting saves the
 * position, or turns floating off if the panel ended at the very bottom.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class KeyboardInputContainer$onKeyboardFloatingTouchListener implements View.OnTouchListener {
    private final int dragDelay;
    boolean dragging;
    boolean secondaryVisible;
    float maxLeft;
    float maxBottom;
    float leftOffset;
    float bottomOffset;
    int edgeWidth;
    LinearLayout.LayoutParams panelParams;
    LinearLayout.LayoutParams secondaryParams;
    private float startRawX;
    private float startRawY;
    final KeyboardInputContainer owner;

    KeyboardInputContainer$onKeyboardFloatingTouchListener(KeyboardInputContainer container) {
        this.owner = container;
        this.dragDelay = 100;
        this.dragging = false;
        this.secondaryVisible = false;
        // Runs dragDelay after ACTION_DOWN unless an early release has removed it. It reads
        // panelParams, so it depends on ACTION_DOWN having stored them first.
        this.dragStartRunnable = new Runnable() {
            @Override
            public void run() {
                dragging = true;
                owner.keyboardPanel.setAlpha(0.7f);
                leftOffset = panelParams.leftMargin;
                bottomOffset = panelParams.bottomMargin;
                Resources res = owner.getResources();
                int hidden = owner.suggestionStrip.getVisibility() == View.VISIBLE
                        ? SettingsValues.getKeyboardHeight(owner.getContext(), true, false)
                        : SettingsValues.getKeyboardHeight(owner.getContext(), false, false);
                // The highest bottom margin is the container height minus the keyboard height
                // (with or without the strip, depending on the strip's visibility) minus two
                // dimension resources. The secondary group's height is also subtracted when that
                // group is shown.
                maxBottom = owner.getHeight() - hidden - res.getDimensionPixelSize(2131165377) - res.getDimensionPixelSize(2131165380);
                if (owner.secondaryGroup.getVisibility() == View.VISIBLE) {
                    secondaryVisible = true;
                    secondaryParams = (LinearLayout.LayoutParams) owner.secondaryGroup.getLayoutParams();
                    maxBottom -= owner.secondaryGroup.getHeight();
                    owner.secondaryGroup.setAlpha(0.7f);
                }
                // The rightmost left margin is the screen width minus the default keyboard width.
                maxLeft = res.getDisplayMetrics().widthPixels - edgeWidth;
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        switch (evt.getAction() & 255) {
            case 0:
                this.dragging = false;
                this.startRawX = evt.getRawX();
                this.startRawY = evt.getRawY();
                this.edgeWidth = ResourceUtils.getDefaultKeyboardWidth(this.owner.getResources());
                this.panelParams = (LinearLayout.LayoutParams) this.owner.keyboardPanel.getLayoutParams();
                this.owner.touchPanel.setVisibility(View.GONE);
                this.owner.closeButton.setVisibility(View.VISIBLE);
                this.owner.resizeButton.setVisibility(View.VISIBLE);
                this.owner.removeCallbacks(this.owner.hideRunnable);
                // Removing the callback before posting it restarts the 3000 ms hide timer on every
                // touch, so the buttons stay up while touches continue.
                this.owner.postDelayed(this.owner.hideRunnable, 3000L);
                this.owner.postDelayed(this.dragStartRunnable, this.dragDelay);
                return true;
            case 1:
            // Cancel ends the gesture the same way a release does.
            case 3:
                if (this.dragging) {
                    this.owner.keyboardPanel.setAlpha(1.0f);
                    if (this.secondaryVisible) {
                        this.owner.secondaryGroup.setAlpha(1.0f);
                    }
                    // A panel pushed down to a bottom margin under 1 px turns floating mode off
                    // instead of saving the position.
                    if (this.bottomOffset < 1.0f) {
                        SettingsValues.setFloatingKeyboardEnabled(this.owner.getContext(), false);
                        this.owner.actionListener.onCustomRequest(46);
                    } else {
                        SettingsValues.setFloatingBottomMargin(this.owner.getContext(), (int) this.bottomOffset);
                        SettingsValues.setFloatingLeftMargin(this.owner.getContext(), (int) this.leftOffset);
                        this.owner.keyboardView.removePreviewPlacer();
                        CounterLogger.count(this.owner.getContext(), "fk_move");
                    }
                } else {
                    // A release before dragDelay cancels the pending drag start, so a quick tap
                    // never moves the keyboard.
                    this.owner.removeCallbacks(this.dragStartRunnable);
                }
                return false;
            case 2:
                if (this.dragging) {
                    float curRawX = evt.getRawX();
                    float curRawY = evt.getRawY();
                    // Deltas are measured since the previous move, because the start coordinates
                    // are reset below. They accumulate into float offsets so that small moves are
                    // not lost: leftOffset 300 plus 12.4 gives 312.4, applied as 312.
                    float deltaX = curRawX - this.startRawX;
                    float deltaY = curRawY - this.startRawY;
                    this.leftOffset += deltaX;
                    if (this.leftOffset > this.maxLeft) {
                        this.leftOffset = this.maxLeft;
                    } else if (this.leftOffset < 0.0f) {
                        this.leftOffset = 0.0f;
                    }
                    this.bottomOffset -= deltaY;
                    if (this.bottomOffset > this.maxBottom) {
                        this.bottomOffset = this.maxBottom;
                    } else if (this.bottomOffset < 0.0f) {
                        this.bottomOffset = 0.0f;
                    }
                    this.panelParams.setMargins((int) this.leftOffset, 0, 0, (int) this.bottomOffset);
                    this.owner.keyboardPanel.setLayoutParams(this.panelParams);
                    this.startRawX = curRawX;
                    this.startRawY = curRawY;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.owner.floatingPanel.getLayoutParams();
                    params.leftMargin = (int) this.leftOffset;
                    // Setting rightMargin to maxLeft - leftOffset keeps the left and right margins
                    // summing to maxLeft, so the width of the floating panel's strip does not
                    // change during a drag.
                    params.rightMargin = (int) (this.maxLeft - this.leftOffset);
                    if (this.secondaryVisible) {
                        this.secondaryParams.leftMargin = params.leftMargin;
                        this.secondaryParams.rightMargin = params.rightMargin;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Kept as a field so ACTION_UP can remove exactly the instance that was posted.
     */
    private Runnable dragStartRunnable;
}
