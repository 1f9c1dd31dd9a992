package com.quadeno.inputmethod.labankey;

/**
 * Holds a key's codes and hit size. Nothing changes after construction, so extraState and
 * extraFlags are always 0.
 */
class KeyCodeInfo {
    private int primaryCode;
    private int altCode;
    private int extraState = 0;
    private int extraFlags;
    private int hitWidth;
    private int hitHeight;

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
}
