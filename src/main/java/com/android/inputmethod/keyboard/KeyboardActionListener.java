package com.android.inputmethod.keyboard;

import android.net.Uri;
import android.os.Bundle;

import android.view.View;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.DeleteDetector;
import com.quadeno.inputmethod.labankey.InputPointers;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;

/**
 * What the keyboard views report to the input method: key presses, typed codes and texts, batch
 * (gesture) input, and numbered requests (toolbar buttons, panels, add-ons).
 */
public interface KeyboardActionListener {
    /** Does nothing and answers neutral values. */
    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener$Adapter();
    KeyboardActionListener EMPTY = EMPTY_LISTENER;

    /**
     * Called when a key is pressed, before its code is sent.
     */
    void onPressKey(int primaryCode);

    /**
     * Called when a key is released; withSliding is true when the finger slid off the key.
     */
    void onReleaseKey(int primaryCode, boolean withSliding);

    /**
     * Sends a key code; x and y are the touch position in keyboard coordinates, or negative
     * values when the code was not typed by touch.
     */
    void onCodeInput(int primaryCode, int x, int y);

    /**
     * Sends a code that came without a touch of its own (a key's single long-press alternative):
     * it ends the key as a release does.
     */
    default void onCodeInput(int primaryCode, boolean withSliding) {
        onReleaseKey(primaryCode, withSliding);
    }

    /**
     * Sends a key event that types a code chosen without touching its key (e.g. a more key).
     */
    void onKeyEvent(int primaryCode, int x, int y);

    void onTextInput(CharSequence text);

    void onStartBatchInput();

    void onUpdateBatchInput(InputPointers batchPointers);

    void onEndBatchInput(InputPointers batchPointers);

    void commitBatchInputResult(InputPointers batchPointers);

    void onCancelInput();

    /**
     * A numbered request with an optional argument (an add-on to show, an intent, a notice).
     * Returns whether it was handled.
     */
    boolean onStripEvent(int requestCode, Object data);

    default boolean onCustomRequest(int requestCode) {
        return onStripEvent(requestCode, null);
    }

    default boolean onCustomRequest(int requestCode, Object data) {
        return onStripEvent(requestCode, data);
    }

    default boolean onCustomAction(int requestCode, Object data) {
        return onStripEvent(requestCode, data);
    }

    default boolean sendAction(int requestCode, Object data) {
        return onStripEvent(requestCode, data);
    }

    default boolean sendCode(int requestCode) {
        return onStripEvent(requestCode, null);
    }

    /**
     * Whether a touch on a key with long-press alternatives may be replaced by replaceKey.
     */
    boolean canReplaceKey();

    /**
     * Returns the key that a touch at (x, y) should press instead of key (key itself when none).
     */
    Key replaceKey(int x, int y, long eventTime, Key key);

    void pickSuggestion(int index);

    void onDeleteGesture(DeleteDetector detector);

    void cancelGestureTip();

    void performHapticAndAudioFeedback(int primaryCode, View view);

    void commitStickerContent(Uri contentUri, String mimeType, Bundle opts);

    default void commitContent(Uri contentUri, String mimeType, String description) {
        final Bundle opts = new Bundle();
        opts.putString("description", description);
        commitStickerContent(contentUri, mimeType, opts);
    }

    GestureLogic getGestureLogic();

    GestureDetectManager getGestureDetectManager();

    int getKeyboardStyle();

    int getOrientation();

    int getSuggestionMode();

    boolean isInputRestricted();

    boolean isInputViewActive();

    boolean isKeyRepeatDisabled();

    boolean isNavigationKeyed();

    boolean isSplitLayout();
}
