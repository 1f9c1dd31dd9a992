/*
 * Holds four integers from its constructor and two more fixed at 0, readable under two sets of
 * getter names that alias the same six fields.
 */
package com.quadeno.inputmethod.labankey;

class KeyCodeInfo {
    private int primaryCode;
    private int altCode;
    /**
     * extraState and extraFlags are never assigned after initialization, so getExtraState and
     * getExtraFlags always return 0 as well.
     */
    private int extraState = 0;
    private int extraFlags;
    private int hitWidth;
    private int hitHeight;

    /**
     * Arguments are read back in order, so new KeyCodeInfo(10, 20, 65, 3) gives getX 10, getY 20,
     * getKeyCode 65 and getType 3.
     */
    public KeyCodeInfo(int primaryCode, int altCode, int hitWidth, int hitHeight) {
        this.primaryCode = primaryCode;
        this.altCode = altCode;
        this.extraFlags = 0;
        this.hitWidth = hitWidth;
        this.hitHeight = hitHeight;
    }

    public final int getPrimaryCode() {
        return primaryCode;
    }

    public final int getAltCode() {
        return altCode;
    }

    public final int getExtraState() {
        return extraState;
    }

    public final int getExtraFlags() {
        return extraFlags;
    }

    public final int getHitWidth() {
        return hitWidth;
    }

    public final int getHitHeight() {
        return hitHeight;
    }

    // CorrectionThread queues its tasks as new KeyCodeInfo(x, y, keyCode, taskType); these read
    // them back under those names. No pointer id or event time is queued (0).

    public final int getX() {
        return primaryCode;
    }

    public final int getY() {
        return altCode;
    }

    public final int getKeyCode() {
        return hitWidth;
    }

    public final int getType() {
        return hitHeight;
    }

    public final int getPointerId() {
        return extraState;
    }

    public final int getEventTime() {
        return extraFlags;
    }
}
