package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Gesture typing (GestureLogic): the pointer tracker feeds it the keys and points of a swipe, and
 * the keyboard switcher has it write the key positions of each layout to a file the recogniser
 * reads.
 */
public interface KeyboardGestureActionListener {
    void onStartGesture();

    /** Makes the recogniser ready for the keyboard shown. */
    void onResumeGesture();

    /** The swipe ended: its words are looked up. */
    void onUpdateGestureSuggestions();

    void onGestureMove(Key key, int x, int y, int eventTime);

    /** The first key of a swipe. */
    void onGestureKey(Key currentKey);

    String getGestureDataPath(ContextThemeWrapper context, int orientation);

    void setKeyboardInfoPath(String path);

    /** Writes the key positions of keyboard to path; false when it could not. */
    boolean writeKeyboardInfo(String path, Keyboard keyboard);

    void updateKeyHeight(Keyboard newKeyboard, int orientation);

    /** Drops recogniser files left by older versions (once). */
    void clearGeneratedPaths(ContextThemeWrapper context);

    // ----- The names the pointer tracker and the views use.

    default void onGestureStart(final Key key) {
        onStartGesture();
        onGestureKey(key);
    }

    default void onGesturePoint(final Key key, final int x, final int y, final int time) {
        onGestureMove(key, x, y, time);
    }

    default void onGestureEnd() {
        onUpdateGestureSuggestions();
    }

    default void onKeyboardLayout(final Keyboard keyboard, final int orientation) {
        updateKeyHeight(keyboard, orientation);
    }

    // ----- The gesture file of a layout, as the keyboard switcher handles it.

    default void prepare(final ContextThemeWrapper context) {
        clearGeneratedPaths(context);
    }

    default String getFilePath(final ContextThemeWrapper context, final int orientation) {
        return getGestureDataPath(context, orientation);
    }

    default boolean buildFile(final String path, final Keyboard keyboard) {
        return writeKeyboardInfo(path, keyboard);
    }

    default void loadFile(final String path) {
        setKeyboardInfoPath(path);
    }

    default void activate() {
        onResumeGesture();
    }

    // ----- Events of older keyboard versions; nothing sends them any more.

    default void onContextAttached(final Context context) {
    }

    default void onTextInput(final String enteredText) {
    }
}
