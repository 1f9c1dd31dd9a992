package com.android.inputmethod.keyboard;

/**
 * Tells a real slide from a finger that slipped: a move right after a key press is bogus when it
 * jumps far from the down point with little distance actually travelled.
 */
final class PointerTracker$BogusMoveEventDetector {
    // Fractions of the most common key size.
    private static final float BOGUS_MOVE_ACCUMULATED_DISTANCE_THRESHOLD = 0.53f;
    private static final float BOGUS_MOVE_RADIUS_THRESHOLD = 1.14f;

    private int accumulatedDistanceThreshold;
    private int radiusThreshold;

    /** Distance travelled since the down event; the tracker adds to it on every move. */
    int movedDistance;
    private int downX;
    private int downY;

    void setKeyboardGeometry(final int keyWidth, final int keyHeight) {
        final float keyDiagonal = (float) Math.hypot(keyWidth, keyHeight);
        accumulatedDistanceThreshold = (int) (keyDiagonal * BOGUS_MOVE_ACCUMULATED_DISTANCE_THRESHOLD);
        radiusThreshold = (int) (keyDiagonal * BOGUS_MOVE_RADIUS_THRESHOLD);
    }

    void onDown(final int x, final int y) {
        downX = x;
        downY = y;
        movedDistance = 0;
    }

    private int getDistanceFromDownEvent(final int x, final int y) {
        return (int) Math.hypot(x - downX, y - downY);
    }

    /**
     * True when the finger travelled more than the accumulated-distance threshold.
     */
    boolean hasMovedFar(final int x, final int y) {
        return movedDistance > accumulatedDistanceThreshold;
    }

    /**
     * A move is bogus when it lands farther than the radius threshold from the down point while
     * the finger travelled no more than the accumulated-distance threshold.
     */
    boolean isBogusMove(final int x, final int y) {
        return getDistanceFromDownEvent(x, y) > radiusThreshold && movedDistance <= accumulatedDistanceThreshold;
    }
}
