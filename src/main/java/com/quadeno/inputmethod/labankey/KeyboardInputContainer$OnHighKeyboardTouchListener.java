/*
 * Drags the high keyboard's indicator up or down over the touch panel, keeping its bottom margin
 * between two dimension resources. When the finger lifts, it saves the final margin to settings
 * and sends custom request 46 to the container's action listener. Each move is measured from the
 * raw Y recorded at ACTION_DOWN, so positions are absolute relative to the start rather than
 * accumulated step by step.
 */
package com.quadeno.inputmethod.labankey;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class KeyboardInputContainer$OnHighKeyboardTouchListener implements View.OnTouchListener {
    private int startHeight;
    private int minBottomMargin;
    private int startBottomMargin;
    private int maxBottomMargin;
    private float startY;
    private float startRawY;
    private KeyboardInputContainer$TouchArea touchArea;
    private RelativeLayout.LayoutParams layoutParams;
    private int dragThreshold;
    protected int originalBottom;
    final KeyboardInputContainer owner;

    KeyboardInputContainer$OnHighKeyboardTouchListener(KeyboardInputContainer container) {
        this.owner = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        switch (evt.getAction() & 255) {
            case 0:
                this.layoutParams = (RelativeLayout.LayoutParams) this.owner.indicatorView.getLayoutParams();
                this.startRawY = evt.getRawY();
                this.startY = evt.getY();
                this.startHeight = this.layoutParams.height;
                this.startBottomMargin = this.layoutParams.bottomMargin;
                this.maxBottomMargin = this.owner.getContext().getResources().getDimensionPixelSize(2131165391);
                this.minBottomMargin = this.owner.getContext().getResources().getDimensionPixelSize(2131165392);
                // Accepts touches up to a sixth of the indicator height past its height. For
                // example, a height of 600 gives 100 px of slack, so y values up to 700 start a
                // drag.
                this.dragThreshold = this.startHeight / 6;
                this.originalBottom = this.startBottomMargin + this.startHeight;
                this.touchArea = this.startY > this.startHeight + this.dragThreshold ? KeyboardInputContainer$TouchArea.OUTSIDE : KeyboardInputContainer$TouchArea.MOVE_AREA;
                return this.touchArea != KeyboardInputContainer$TouchArea.OUTSIDE;
            // Stores whatever margin the last move left in the shared params. If no move occurred,
            // that is the margin read at ACTION_DOWN.
            case 1:
                SettingsValues.setHighKeyboardBottomMargin(this.owner.getContext(), this.layoutParams.bottomMargin);
                this.owner.actionListener.onCustomRequest(46);
                return false;
            case 2:
                float deltaY = evt.getRawY() - this.startRawY;
                // Moving the finger up gives a negative deltaY, which raises the bottom margin.
                int bottomMargin = (int) (this.startBottomMargin - deltaY);
                if (bottomMargin > this.maxBottomMargin || bottomMargin < this.minBottomMargin) {
                    bottomMargin = bottomMargin > this.maxBottomMargin ? this.maxBottomMargin : this.minBottomMargin;
                }
                this.layoutParams.bottomMargin = bottomMargin;
                // originalBottom - startHeight is just startBottomMargin. The top margin therefore
                // equals how far the margin dropped below its start: 200 down to 150 gives 50.
                // Upward moves give 0.
                int preview = this.originalBottom - this.startHeight - bottomMargin;
                if (preview < 0) {
                    preview = 0;
                }
                this.layoutParams.topMargin = preview;
                this.owner.indicatorView.setLayoutParams(this.layoutParams);
                return true;
            default:
                return false;
        }
    }
}
