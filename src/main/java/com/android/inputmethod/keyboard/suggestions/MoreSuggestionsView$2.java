/*
 * Key-event handler passed to PointerTracker by MoreSuggestionsView.onTouchEvent. It supplies the
 * view as drawing proxy, the shared static timer proxy, the forwarding listener and the view's
 * keyDetector.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.PointerTracker$DrawingProxy;
import com.android.inputmethod.keyboard.PointerTracker$KeyEventHandler;
import com.android.inputmethod.keyboard.PointerTracker$TimerProxy;

class MoreSuggestionsView$2 implements PointerTracker$KeyEventHandler
{
    final MoreSuggestionsView view;
    
    MoreSuggestionsView$2(final MoreSuggestionsView view) {
        this.view = view;
    }
    
    @Override
    public final PointerTracker$DrawingProxy getDrawingProxy() {
        return this.view;
    }
    
    @Override
    public final PointerTracker$TimerProxy getTimerProxy() {
        return MoreSuggestionsView.timerProxy;
    }
    
    @Override
    public final KeyboardActionListener getKeyboardActionListener() {
        return this.view.forwardingListener;
    }
    
    @Override
    public final KeyDetector getKeyDetector() {
        // This is keyDetector, not the moreKeysDetector that MoreSuggestionsView.getKeyDetector
        // returns.
        return this.view.keyDetector;
    }
}
