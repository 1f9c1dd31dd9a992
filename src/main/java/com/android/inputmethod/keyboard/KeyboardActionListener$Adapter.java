package com.android.inputmethod.keyboard;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.DeleteDetector;
import com.quadeno.inputmethod.labankey.InputPointers;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;

/**
 * A listener that ignores every event; subclasses override the events they forward.
 */
public class KeyboardActionListener$Adapter implements KeyboardActionListener {
    @Override
    public void onPressKey(int primaryCode) {}

    @Override
    public void onReleaseKey(int primaryCode, boolean withSliding) {}

    @Override
    public void onCodeInput(int primaryCode, int x, int y) {}

    @Override
    public void onKeyEvent(int primaryCode, int x, int y) {}

    @Override
    public void onTextInput(CharSequence text) {}

    @Override
    public void onStartBatchInput() {}

    @Override
    public void onUpdateBatchInput(InputPointers batchPointers) {}

    @Override
    public void onEndBatchInput(InputPointers batchPointers) {}

    @Override
    public void commitBatchInputResult(InputPointers batchPointers) {}

    @Override
    public void onCancelInput() {
        onFinishGesture();
    }

    /** Called by onCancelInput (the more-suggestions panel's cancel). */
    public void onFinishGesture() {}

    @Override
    public boolean onStripEvent(int requestCode, Object data) {
        return false;
    }

    @Override
    public boolean canReplaceKey() {
        return false;
    }

    @Override
    public Key replaceKey(int x, int y, long eventTime, Key key) {
        return key;
    }

    @Override
    public void pickSuggestion(int index) {
        onSuggestionIndexPicked(index);
    }

    /** Called by pickSuggestion; returns whether the pick was handled. */
    public boolean onSuggestionIndexPicked(int index) {
        return false;
    }

    @Override
    public void onDeleteGesture(DeleteDetector detector) {}

    @Override
    public void cancelGestureTip() {}

    @Override
    public void performHapticAndAudioFeedback(int primaryCode, View view) {}

    @Override
    public void commitStickerContent(Uri contentUri, String mimeType, Bundle opts) {}

    @Override
    public GestureLogic getGestureLogic() {
        return null;
    }

    @Override
    public GestureDetectManager getGestureDetectManager() {
        return null;
    }

    @Override
    public int getKeyboardStyle() {
        return 0;
    }

    @Override
    public int getOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public int getSuggestionMode() {
        return 0;
    }

    @Override
    public boolean isInputRestricted() {
        return false;
    }

    @Override
    public boolean isInputViewActive() {
        return false;
    }

    @Override
    public boolean isKeyRepeatDisabled() {
        return false;
    }

    @Override
    public boolean isNavigationKeyed() {
        return false;
    }

    @Override
    public boolean isSplitLayout() {
        return false;
    }
}
