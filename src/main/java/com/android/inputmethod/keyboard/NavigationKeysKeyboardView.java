/*
 * A popup panel of navigation keys, shown centred over the main keyboard. Touches pass through a
 * SuddenJumpingTouchEventHandler, which calls back handleTouchEvent, and from there go to
 * PointerTracker with this view as the source of the diagonal key detector, the timer handler and
 * the drawing proxy. setKeyboard must run before touches are handled at all. showPanel sets the
 * main keyboard view that serves as the drawing proxy, which is null until it runs.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.internal.SuddenJumpingTouchEventHandler;
import com.android.inputmethod.keyboard.internal.SuddenJumpingTouchEventHandler$ProcessMotionEvent;

public final class NavigationKeysKeyboardView extends MoreKeysKeyboardView implements MoreKeysPanel, SuddenJumpingTouchEventHandler$ProcessMotionEvent  {
    private final int[] location;
    private final SuddenJumpingTouchEventHandler touchHandler;
    private final KeyDetector keyDetector;
    private final NavigationKeysKeyboardView$KeyTimerHandler timerHandler;
    private MainKeyboardView mainKeyboardView;

    public NavigationKeysKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.location = new int[2];
        // The timer handler reads its delays from this array in its constructor, so it must be
        // built before the array is recycled.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView, defStyle, R.style.NavigationKeysKeyboardView);
        this.touchHandler = new SuddenJumpingTouchEventHandler(this.getContext(), this);
        context.getResources().getDimension(R.dimen.dimen_navigation_keys_keyboard_view_0011);
        this.keyDetector = new NavigationKeysDetector();
        this.timerHandler = new NavigationKeysKeyboardView$KeyTimerHandler(this, a);
        // Key previews are turned off for this panel.
        this.setPreviewEnabled(false, 0);
        a.recycle();
    }

    public NavigationKeysKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 2130772108);
    }

    @Override
    public final void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // Drops a pending long-press message so it cannot fire for the previous keyboard.
        this.timerHandler.removeMessages(2);
        this.touchHandler.setKeyboard(keyboard);
        // The negated left and top padding are passed as the detector's offsets, so touches are
        // matched to keys with the padding taken into account.
        this.keyDetector.setKeyboard(keyboard, -this.getPaddingLeft(), -this.getPaddingTop());

    }

    @Override
    public final KeyDetector getKeyDetector() {
        return this.keyDetector;
    }

    @Override
    public final PointerTracker$DrawingProxy getDrawingProxy() {
        return this.mainKeyboardView;
    }

    @Override
    public final PointerTracker$TimerProxy getTimerProxy() {
        return this.timerHandler;
    }

    public final void showPanel(MainKeyboardView parentKeyboardView, PopupWindow container, KeyboardActionListener listener) {
        this.mainKeyboardView = parentKeyboardView;
        this.actionListener = listener;
        View parent = (View)this.getParent();
        // Centres the panel: on a 1080 by 600 main keyboard, a 300 by 300 panel goes to (390,
        // 150), then is shifted by the keyboard's position in the window.
        int x = (parentKeyboardView.getWidth() - parent.getMeasuredWidth()) / 2;
        int y = (parentKeyboardView.getHeight() - parent.getMeasuredHeight()) / 2;
        container.setContentView(parent);
        container.setWidth(parent.getMeasuredWidth());
        container.setHeight(parent.getMeasuredHeight());
        parentKeyboardView.getLocationInWindow(this.location);
        container.showAtLocation(parentKeyboardView, 0, x + this.location[0], y + this.location[1]);
        // The panel size is recorded on the main keyboard view.
        this.mainKeyboardView.panelWidth = parent.getMeasuredWidth();
        this.mainKeyboardView.panelHeight = parent.getMeasuredHeight();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        // Returning false when there is no keyboard leaves the event unconsumed.
        return this.getKeyboard() == null ? false : this.touchHandler.onTouchEvent(me);
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent me) {
        int action = me.getActionMasked();
        int pointerCount = me.getPointerCount();
        long eventTime = me.getEventTime();
        int mainPointerIndex = me.getActionIndex();
        int mainPointerId = me.getPointerId(mainPointerIndex);
        int mainPointerX = (int)me.getX(mainPointerIndex);
        int mainPointerY = (int)me.getY(mainPointerIndex);
        // During a move getActionIndex is 0, so only the first pointer is
        // followed, and only while it is not past the right or bottom edge.
        if (action != MotionEvent.ACTION_MOVE) {
            // Down, up and cancel go to the tracker of the pointer that changed, which handles
            // them with this view's detector and timers.
            PointerTracker.getPointerTracker(mainPointerId, this).processMotionEvent(action, mainPointerX, mainPointerY, eventTime, this);
        } else if(mainPointerX <= this.getWidth() && mainPointerY <= this.getHeight()) {
            final PointerTracker tracker = PointerTracker.getPointerTracker(mainPointerId, this);
            // The navigation detector is handed to PointerTracker before the move, so the key
            // under the finger is found by triangle.
            PointerTracker.setKeyDetector(this.keyDetector);
            tracker.onMoveEvent(mainPointerX, mainPointerY, eventTime, (MotionEvent) null);
        }

        return true;
    }

    public final void dismiss() {
        // Pending repeat and long-press timers are stopped before the panel closes so none fires
        // afterwards.
        this.timerHandler.cancelAll();
        dismissMoreKeysPanel();
    }
}
