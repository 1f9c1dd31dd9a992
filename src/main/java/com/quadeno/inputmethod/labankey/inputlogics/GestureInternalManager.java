/*
 * Tracks whether the swipe detector is ready and which key a swipe started on, for one
 * GestureLogic. The detector calls onSwipeFinish when its initialization ends, which sets pending.
 * applyPreferences with gesture text switched off tears the detector down at once if pending is
 * set, or sets deferred so that onSwipeFinish does it instead. While pending is set,
 * beginKeyTracking and trackGestureMove record the start key and pass points to the detector.
 * finishGesture then ends the swipe through GestureLogic only when a move reached a key with a
 * different code.
 */
package com.quadeno.inputmethod.labankey.inputlogics;

import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.internal.gesture.InitSwipeFinishCallback;
import com.quadeno.inputmethod.labankey.SettingsValues;

public class GestureInternalManager implements InitSwipeFinishCallback {
    private Key lastKey;
    private boolean pending;
    private boolean gestureEnded;
    // Gesture disabling is deferred until the swipe initialization has finished
    private boolean deferred;
    private GestureLogic gestureLogic;

    public GestureInternalManager(GestureLogic logic) {
        gestureLogic = logic;
    }

    /**
     * Called when the swipe initialization has finished.
     */
    @Override
    public final void onSwipeFinish() {
        if (deferred) {
            SettingsValues settings = SettingsValues.getInstance();
            // A deferred disable reads the current SettingsValues, not the preferences; when
            // gesture text is off it leaves pending false, so GestureLogic skips tracking.
            if (!settings.gestureTextEnable) {
                deferred = false;
                gestureLogic.resetPendingIndex();
                gestureLogic.getActiveDetector().clearGesture();
                gestureLogic.resetDetector();
                return;
            }
            pending = true;
        } else {
            pending = true;
        }
    }

    public final void applyPreferences(SharedPreferences prefs) {
        // Disable swipe feature
        if (!prefs.getBoolean("gesture_text_enable_1", true)) {
            // A missing key counts as enabled.
            if (pending) {
                gestureLogic.resetPendingIndex();
                gestureLogic.getActiveDetector().clearGesture();
                gestureLogic.resetDetector();
            } else {
                deferred = true;
            }
        }
    }

    /**
     * Clears the current pending gesture operation.
     */
    public final void resetPending() {
        pending = false;
    }

    /**
     * Returns the current pending state for this gesture.
     * @return Pending state of the gesture.
     */
    public final boolean isPending() {
        return pending;
    }

    public final void finishGesture() {
        // In both cases the tracking state is cleared for the next swipe.
        if (gestureEnded)
            gestureLogic.finishCurrentGesture();
        lastKey = null;
        gestureEnded = false;
    }

    public final void beginKeyTracking(Key key) {
        lastKey = key;
        gestureLogic.refreshDetectorSettings();
    }

    public final void trackGestureMove(Key key, int x, int y, int eventTime) {
        // When tracking did not start through beginKeyTracking, the first moved key becomes the
        // start key. A null key leaves gestureEnded unchanged. For example, starting on 'a' and
        // moving over 's' sets it.
        if (lastKey == null)
            lastKey = key;

        if (key != null && key.mCode != lastKey.mCode)
            gestureEnded = true;

        gestureLogic.getActiveDetector().addPoint(x, y, eventTime);
    }
}
