/*
 * Key detector for a more-keys panel that always allows sliding and returns the key nearest the
 * touch, measured as squared distance to the key's edge and limited by a slide allowance.
 */
package com.android.inputmethod.keyboard;

public final class MoreKeysDetector extends KeyDetector {
    private final int squaredRadius;
    private final int extendedRadius;

    public MoreKeysDetector(float radius) {
        super(0.0f);
        squaredRadius = (int) (radius * radius);
        extendedRadius = squaredRadius * 2;
    }

    @Override
    public final boolean alwaysAllowsSliding() {
        return true;
    }

    @Override
    public final Key getKeyAt(int x, int y) {
        int touchX = getTouchX(x);
        int touchY = getTouchY(y);
        // A touch above the panel (raw y below zero) gets double the squared allowance, so it is
        // more forgiving there.
        int minDistance = y < 0 ? extendedRadius : squaredRadius;
        Key key = null;
        for (Key candidate : getKeyboard().getKeys()) {
            int distance = candidate.squaredDistanceToEdge(touchX, touchY);
            // A candidate that is no nearer keeps the previous best, so minDistance only shrinks.
            // The result is null when no key is strictly closer than the allowance.
            if (distance >= minDistance) {
                candidate = key;
                distance = minDistance;
            }
            minDistance = distance;
            key = candidate;
        }
        return key;
    }
}
