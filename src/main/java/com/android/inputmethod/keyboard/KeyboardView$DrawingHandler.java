/*
 * Hides a pointer's key preview when a delayed MSG_REMOVE_KEY_PREVIEW message arrives for the
 * KeyboardView that the wrapper holds.
 */
package com.android.inputmethod.keyboard;

import android.os.Message;
import android.view.View;

import com.quadeno.inputmethod.labankey.StaticInnerHandlerWrapper;

/**
 * Handles the messages of a {@link KeyboardView}, such as delayed removal of key previews.
 */
public class KeyboardView$DrawingHandler extends StaticInnerHandlerWrapper<KeyboardView> {
    public KeyboardView$DrawingHandler(final KeyboardView view) {
        super(view);
    }

    @Override
    public void handleMessage(final Message msg) {
        final KeyboardView keyboardView = getOuterInstance();
        // The view can be gone by the time a delayed message runs, and the message is then
        // dropped.
        if (keyboardView == null) {
            return;
        }
        // The message carries the PointerTracker as obj; its pointer id selects the preview in
        // previewViews, and a pointer without a preview is ignored.
        final PointerTracker tracker = (PointerTracker) msg.obj;
        if (msg.what == KeyboardView.MSG_REMOVE_KEY_PREVIEW) {
            final View previewText = keyboardView.previewViews.get(tracker.pointerId);
            if (previewText != null) {
                previewText.setVisibility(View.GONE);
            }
        }
    }
}
