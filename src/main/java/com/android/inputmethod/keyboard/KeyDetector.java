package com.android.inputmethod.keyboard;

/**
 * This class handles key detection. A KeyDetector determines which
 * key is pressed when a user touches a key area.
 */
public class KeyDetector
{
    private Keyboard keyboard;
    private int offsetX;
    private int offsetY;

    /**
     * Squared radii of the touch area corresponding to a key.
     */
    private final int squaredRadiusNormal;

    private final int squaredRadiusGspot;

    /**
     * The squared radii are truncated to int. For example, a radius of 10.5 gives 110.
     */
    public KeyDetector(final float radiusNormal, final float radiusGspot)
    {
        squaredRadiusNormal = (int) (radiusNormal * radiusNormal);
        squaredRadiusGspot = (int) (radiusGspot * radiusGspot);
    }

    public boolean isGspotDetector()
    {
        // This is also true for subclasses of GspotDetector.
        return this instanceof GspotDetector;
    }

    /**
     * Returns the key whose area contains the touch point.
     * <p>
     * If several keys contain the point, the one with the smallest squared distance wins;
     * on equal distance the key with the larger code is taken.
     */
    public Key getKeyAt(final int x, final int y)
    {
        final int touchX = toKeyboardX(x);
        final int touchY = toKeyboardY(y);
        Key primaryKey = null;
        int primaryIndex = Integer.MAX_VALUE;

        // Only keys returned by getNearestKeys are tested. Null is returned when none of their hit
        // boxes contains the point.
        for (Key key : keyboard.getNearestKeys(touchX, touchY))
        {
            if (key.hitBox.contains(touchX, touchY))
            {
                // The point is inside the key.
                final int squaredDistance = key.squaredDistanceToEdge(touchX, touchY);
                // The key is skipped when it is farther than the current best.
                if (squaredDistance > primaryIndex)
                {
                    continue;
                }

                if (primaryKey == null
                        || squaredDistance < primaryIndex
                        || key.code > primaryKey.code)
                {
                    primaryKey = key;
                    primaryIndex = squaredDistance;
                }
            }
        }
        return primaryKey;
    }

    /** Square of the radius for touch area corresponding to a key */
    public final int getSquaredRadius(final boolean isGspot)
    {
        return isGspot
                ? squaredRadiusGspot
                : squaredRadiusNormal;
    }

    /**
     * This throws until setKeyboard has been called.
     */
    public final Keyboard getKeyboard()
    {
        if (keyboard == null)
        {
            throw new IllegalStateException("keyboard isn't set");
        }
        return keyboard;
    }

    public final int toKeyboardX(final int touchX)
    {
        // The offset is added to the touch point, not subtracted.
        return offsetX + touchX;
    }

    public final int toKeyboardY(final int touchY)
    {
        return offsetY + touchY;
    }

    public final void setKeyboard(final Keyboard keyboard, final float keyHysteresisDistanceNormal,
            final float keyHysteresisDistanceGspot)
    {
        // Both arguments become coordinate offsets added to touches. The keyboard is set after the
        // offsets.
        offsetX = (int) keyHysteresisDistanceNormal;
        offsetY = (int) keyHysteresisDistanceGspot;
        this.keyboard = keyboard;
    }

    public final void setOffset(final float keyHysteresisDistanceNormal,
            final float keyHysteresisDistanceGspot)
    {
        offsetX = (int) keyHysteresisDistanceNormal;
        offsetY = (int) keyHysteresisDistanceGspot;
    }

    /** A detector with one hysteresis distance for all keys. */
    public KeyDetector(final float keyHysteresisDistance)
    {
        this(keyHysteresisDistance, keyHysteresisDistance);
    }

    public KeyDetector()
    {
        this(0.0f, 0.0f);
    }

    /** Whether a finger may always slide from key to key (more-keys panels). */
    public boolean alwaysAllowsSliding()
    {
        return false;
    }

    /** Whether the keys never move (navigation pads). */
    public boolean hasFixedKeys()
    {
        return false;
    }

    public boolean isProximityCorrectionEnabled()
    {
        return false;
    }

    /**
     * The code of the key at the point, or -12 (no key).
     */
    public int detectKeyCode(final float x, final float y)
    {
        final Key key = getKeyAt((int) x, (int) y);
        return key == null ? -12 : key.code;
    }

    public final int getTouchX(final int x)
    {
        return toKeyboardX(x);
    }

    public final int getTouchY(final int y)
    {
        return toKeyboardY(y);
    }

    /** The touch radius of a key in pixels. */
    public final int getKeySlop(final boolean isGspot)
    {
        return (int) Math.sqrt(getSquaredRadius(isGspot));
    }
}
