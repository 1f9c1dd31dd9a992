/*
 * Touch handler that drags the keyboard panel around as a floating keyboard. ACTION_DOWN shows the
 * resize and reset buttons, restarts their 3000 ms hide timer and posts the delayed-start runnable
 * 100 ms later; only once that runnable has set moving does ACTION_MOVE shift the panel's margins
 * within the limits it computed. On release, a drag that ends at the bottom turns floating mode
 * off, otherwise the margins are saved; a release before the runnable has run just cancels it.
 * DOWN and MOVE are claimed, release events are not.
 */
package com.quadeno.inputmethod.labankey;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class InputView$onKeyboardFloatingTouchListener implements View.OnTouchListener {

    /**
     * Raw position of the previous event; each move rebases it, so deltas are incremental.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Drag limits and origin, filled by the delayed-start runnable before moving becomes true.
     */
    float maxBottom;
    float maxLeftMargin;
    /**
     * Running margins kept as floats so fractional finger steps accumulate.
     */
    float currentLeft;
    float currentBottom;
    int sideWidth;
    LinearLayout.LayoutParams panelLayoutParams;
    LinearLayout.LayoutParams addOnLayoutParams;
    InputView inputView;
    /**
     * False until the delayed-start runnable runs; gates both the drag and the save on release.
     */
    boolean moving;
    boolean hasSecondaryPanel;

    // Starts the move after a short press on the move handle
    private Runnable delayedStart;

    InputView$onKeyboardFloatingTouchListener(InputView inputView) {
        this.inputView = inputView;
        moving = false;
        hasSecondaryPanel = false;
        delayedStart = new InputView$onKeyboardFloatingTouchListener$1(this);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent me) {
        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on every touch-down so the new gesture cannot drag until its own delay
                // has passed.
                moving = false;
                downRawX = me.getRawX();
                downRawY = me.getRawY();

                // Captured here because the delayed-start runnable reads sideWidth and
                // panelLayoutParams.
                sideWidth = ResourceUtils.getKeyboardWidth(inputView.getResources());
                panelLayoutParams = (LinearLayout.LayoutParams) inputView.keyboardFrame.getLayoutParams();
                inputView.floatingOverlay.setVisibility(View.GONE);

                // display resize handles
                inputView.floatingResetButton.setVisibility(View.VISIBLE);
                inputView.floatingResizeButton.setVisibility(View.VISIBLE);

                // Start a runnable to dismiss extra button if not used
                inputView.removeCallbacks(inputView.hideResizeHandles);
                inputView.postDelayed(inputView.hideResizeHandles, 3000);

                // Start a runnable to check moving action
                inputView.postDelayed(delayedStart, 100);
                // Claiming DOWN keeps the following MOVE and UP events coming to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    float currentRawX = me.getRawX();
                    float currentRawY = me.getRawY();
                    float deltaX = currentRawX - downRawX;
                    float deltaY = currentRawY - downRawY;

                    // update current drag point
                    currentLeft += deltaX;
                    // The left margin is clamped to [0, maxLeftMargin]; moving the finger up gives
                    // a negative deltaY and raises the bottom margin, clamped to [0, maxBottom].
                    if (currentLeft > maxLeftMargin) {
                        currentLeft = maxLeftMargin;
                    } else if (currentLeft < 0) {
                        currentLeft = 0;
                    }
                    currentBottom -= deltaY;
                    if (currentBottom > maxBottom) {
                        currentBottom = maxBottom;
                    } else if (currentBottom < 0) {
                        currentBottom = 0;
                    }
                    // Top and right margins are zeroed; only left and bottom place the panel.
                    panelLayoutParams.setMargins((int) currentLeft, 0, 0, (int) currentBottom);
                    inputView.keyboardFrame.setLayoutParams(panelLayoutParams);

                    // Rebasing the reference point makes the next delta relative to this event.
                    downRawX = currentRawX;
                    downRawY = currentRawY;

                    // change floating zone, keep top and right dimension
                    LinearLayout.LayoutParams paramsZone =
                            (LinearLayout.LayoutParams) inputView.floatingFrame.getLayoutParams();
                    paramsZone.leftMargin = (int) currentLeft;
                    // The zone's right margin is the remaining room: a limit of 180 with left 60
                    // gives 120.
                    paramsZone.rightMargin = (int) (maxLeftMargin - currentLeft);

                    // The add-on container takes the same horizontal margins as the floating zone.
                    if (hasSecondaryPanel) {
                        addOnLayoutParams.leftMargin = paramsZone.leftMargin;
                        addOnLayoutParams.rightMargin = paramsZone.rightMargin;
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (moving) {
                    inputView.keyboardFrame.setAlpha(1f);
                    if (hasSecondaryPanel) {
                        inputView.inputAddOnContainer.setAlpha(1f);
                    }
                    final int newBottom = (int) currentBottom;
                    // A bottom margin under one pixel, reached at the lower clamp, switches
                    // floating mode off before sending request 46; otherwise both margins are
                    // stored and key previews cleared.
                    if (newBottom < 1) {
                        // too small, return to the docked keyboard
                        SettingsValues.setFloatingKeyboard(inputView.getContext(), false);
                        inputView.actionListener.onCustomRequest(46);
                    } else {
                        SettingsValues.setFloatingBottomMargin(inputView.getContext(), newBottom);
                        SettingsValues.setFloatingLeftMargin(inputView.getContext(), (int) currentLeft);
                        inputView.mainKeyboard.removeAllPreviews();
                        CounterLogger.log(inputView.getContext(), "fk_move");
                    }
                } else {
                    // Released within 100 ms: the pending start is cancelled so a tap never enters
                    // moving mode.
                    inputView.removeCallbacks(delayedStart);
                }
                break;
        }
        return false;
    }
}
