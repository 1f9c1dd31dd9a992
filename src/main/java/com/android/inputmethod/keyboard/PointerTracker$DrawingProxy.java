package com.android.inputmethod.keyboard;

/**
 * What a pointer tracker asks its view to draw or close while a finger moves over it.
 */
public interface PointerTracker$DrawingProxy {
    void invalidateKey(Key key);

    void showKeyPreview(PointerTracker tracker);

    void dismissKeyPreview(PointerTracker tracker);

    void showGestureTrail(PointerTracker tracker, boolean drawsTrail);

    void updatePointerPreview(PointerTracker tracker);

    /**
     * Follows a horizontal swipe on the space key; the argument is the distance from the down
     * point.
     */
    void onCodeRelease(int swipeDelta);

    /**
     * Ends the space-key swipe; returns true when the swipe did its action.
     */
    boolean isInGesture();

    /**
     * Closes a shown more-keys panel; returns whether one was closed.
     */
    boolean isSlidingInput();

    /**
     * A key that animates while held (delete) was pressed.
     */
    default void onPressStart(PointerTracker tracker) {
    }

    default void showGestureKeyPreview(PointerTracker tracker) {
        onPressStart(tracker);
    }

    default boolean dismissMoreKeysPanel() {
        return isSlidingInput();
    }

    default void updateSwipe(int swipeDelta) {
        onCodeRelease(swipeDelta);
    }

    default boolean stopSwipe() {
        return isInGesture();
    }
}
