/*
 * Layout container that holds the main keyboard view and a panel view. While the panel is showing,
 * it passes each touch-down that lands inside the keyboard's visible area to the keyboard's
 * background handler before normal dispatch. The two child views are looked up once the layout has
 * been inflated.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.MainKeyboardView;

public class KeyboardContainerFrameView extends FrameLayout {

    private MainKeyboardView keyboardView;
    private View panelView;
    private Rect visibleRect = new Rect();

    public KeyboardContainerFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-downs are checked, and only while the panel is visible. The event is still
        // passed to super afterwards, so the children also receive it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && panelView.getVisibility() == View.VISIBLE) {
            keyboardView.getLocalVisibleRect(visibleRect);
            if (visibleRect.contains((int)ev.getX(), (int)ev.getY())) {
                keyboardView.dispatchTouchToBackground(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the children exist, so the id lookups can succeed;
        // dispatchTouchEvent dereferences panelView, so the layout must contain both ids.
        panelView = findViewById(R.id.panels);
        keyboardView = (MainKeyboardView)findViewById(R.id.main_keyboard_view);
    }
}
