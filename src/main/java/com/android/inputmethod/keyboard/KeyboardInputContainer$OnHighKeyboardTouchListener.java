/*
 * Lets the user drag the high-keyboard editing panel up or down. A press records the panel's
 * height and bottom margin, plus the allowed margin range read from two dimension resources. Each
 * move then sets the bottom margin from the total vertical finger travel since the press. Release
 * stores the final margin under high_keyboard_margin in the default shared preferences and then
 * notifies the container's action listener.
 */
package com.android.inputmethod.keyboard;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class KeyboardInputContainer$OnHighKeyboardTouchListener implements View.OnTouchListener
{
    private RelativeLayout.LayoutParams layoutParams;
    private float downRawY;
    private int startHeight;
    private int startBottomMargin;
    private int maxMargin;
    private int minMargin;
    /**
     * Bottom margin plus height at press, i.e. the panel's top edge measured from the bottom; kept
     * so the top margin can be derived on each move.
     */
    protected int bottomSum;
    private float downY;
    final KeyboardInputContainer container;
    
     KeyboardInputContainer$OnHighKeyboardTouchListener(final KeyboardInputContainer container) {
        super();
        this.container = container;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        boolean isEventConsume = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final boolean isEventConsume2 = true;
                final float currentRawY = event.getRawY();
                final float deltaRawY = currentRawY - this.downRawY;
                // Raw screen Y grows downward, so moving the finger up makes deltaRawY negative
                // and raises the margin; the result is clamped to [minMargin, maxMargin].
                int bottomMargin = (int)(this.startBottomMargin - deltaRawY);
                if (bottomMargin > this.maxMargin) {
                    bottomMargin = this.maxMargin;
                }
                else if (bottomMargin < this.minMargin) {
                    bottomMargin = this.minMargin;
                }
                this.layoutParams.bottomMargin = bottomMargin;
                // This equals the start margin minus the new one, floored at 0; e.g. start 300 and
                // new 250 give 50.
                int topMargin = this.bottomSum - this.startHeight - bottomMargin;
                if (topMargin < 0) {
                    topMargin = 0;
                }
                this.layoutParams.topMargin = topMargin;
                this.container.floatingPanel.setLayoutParams(this.layoutParams);
                return isEventConsume2;
            }
            case MotionEvent.ACTION_UP: {
                PreferenceManager.getDefaultSharedPreferences(this.container.getContext()).edit().putInt("high_keyboard_margin", this.layoutParams.bottomMargin).apply();
                this.container.keyboardActionListener.onCustomRequest(46);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                isEventConsume = true;
                this.layoutParams = (RelativeLayout.LayoutParams)this.container.floatingPanel.getLayoutParams();
                this.downRawY = event.getRawY();
                this.downY = event.getY();
                this.startHeight = this.layoutParams.height;
                this.startBottomMargin = this.layoutParams.bottomMargin;
                this.maxMargin = this.container.getContext().getResources().getDimensionPixelSize(2131165403);
                this.minMargin = this.container.getContext().getResources().getDimensionPixelSize(2131165404);
                // A press below the panel height plus a sixth of it is refused, so this listener
                // gets no later events of that gesture; with height 600, anything below y 700 is
                // refused.
                final int topArea = this.startHeight / 6;
                this.bottomSum = this.startBottomMargin + this.startHeight;
                if (this.downY > this.startHeight + topArea) {
                    isEventConsume = false;
                }
                return isEventConsume;
            }
        }
        return false;
    }
}
