/*
 * Routes drawing messages: MSG_INVALIDATE_KEY invalidates the Key in msg.obj on the stored view,
 * and every other message goes to the parent handler.
 */
package com.android.inputmethod.keyboard;

import android.os.Message;

class DrawingHandlerImpl extends KeyboardView$DrawingHandler {
    private KeyboardView keyboardView;
    /**
     * Only the first view is invalidated here; the second goes only to the parent constructor.
     */
    DrawingHandlerImpl(KeyboardView keyboardView, KeyboardView view) {
        super(view);
        this.keyboardView = keyboardView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case KeyboardView.MSG_INVALIDATE_KEY: {
                // A non-Key obj throws ClassCastException.
                keyboardView.invalidateKey((Key)msg.obj);
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
