/*
 * Feeds touch-down and touch-up coordinates to three gesture detectors that it owns and exposes
 * through getters. The delete detector gets every touch. The G-spot detector gets touches only
 * while the keyboard set by setKeyboardId supports gestures. The hide detector also needs the
 * settings to report toolbox suggestions for the current gestureMode and the input not to be
 * single-line. onKeyboardChanged hands the keyboard to the delete and hide detectors only, and the
 * enabled flag is just stored and returned here.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.gesture_tip.detector.DeleteDetector;
import com.android.inputmethod.keyboard.gesture_tip.detector.GSpotDetector;
import com.android.inputmethod.keyboard.gesture_tip.detector.HideDetector;
import com.quadeno.inputmethod.labankey.SettingsValues;

public class GestureDetectManager {
    private boolean enabled;
    private boolean keyboardSupported;
    /**
     * Passed to isToolboxSuggestionsFor on every touch; stays 1 until setGestureMode changes it.
     */
    private int gestureMode = 1;

    private DeleteDetector deleteDetector = new DeleteDetector();
    private GSpotDetector gSpotDetector = new GSpotDetector();
    private HideDetector hideDetector = new HideDetector();

    public final DeleteDetector getDeleteDetector() {
        return this.deleteDetector;
    }

    public final GSpotDetector getGSpotDetector() {
        return this.gSpotDetector;
    }

    public final HideDetector getHideDetector() {
        return this.hideDetector;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void onTouchDown(int x, int y) {
        this.deleteDetector.onTouchDown(x, y);
        // keyboardSupported starts false, so until setKeyboardId reports support only the delete
        // detector sees touches.
        if (keyboardSupported) {
            this.gSpotDetector.onTouchDown(x, y);
            // Settings are read again on each event, so a change applies from the next touch;
            // touch-up repeats the same test separately.
            if (SettingsValues.getInstance().isToolboxSuggestionsFor(this.gestureMode) && !SettingsValues.getInstance().isSingleLineInput()) {
                this.hideDetector.onTouchDown(x, y);
            }
        }
    }

    public final void onTouchUp(int x, int y) {
        this.deleteDetector.onTouchUp(x, y);
        if (keyboardSupported) {
            this.gSpotDetector.onTouchUp(x, y);
            if (SettingsValues.getInstance().isToolboxSuggestionsFor(this.gestureMode) && !SettingsValues.getInstance().isSingleLineInput()) {
                this.hideDetector.onTouchUp(x, y);
            }
        }
    }

    /**
     * Resets all three detectors, including those that the current gating skipped.
     */
    public final void reset() {
        this.deleteDetector.reset();
        this.gSpotDetector.reset();
        this.hideDetector.reset();
    }

    public final void setGestureMode(int gestureMode) {
        this.gestureMode = gestureMode;
    }

    public final void onKeyboardChanged(Keyboard keyboard) {
        this.deleteDetector.setKeyboard(keyboard);
        this.hideDetector.setKeyboard(keyboard);
    }

    public final void setKeyboardId(KeyboardId keyboardId) {
        boolean supported = true;
        // A null id counts as unsupported, so clearing the id turns off the G-spot and hide
        // detectors.
        if (keyboardId == null || !keyboardId.isGestureSupported()) {
            supported = false;
        }
        this.keyboardSupported = supported;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
