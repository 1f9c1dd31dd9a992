package com.quadeno.labankey.sticker.db;

import android.content.Context;

/**
 * A promotion that opens the sticker palette on one pack: type is the pack id to show, during
 * [startTime, endTime]; once the user has seen that tab it is not shown again.
 */
public class StickerPromoteEvent {
    public int type;
    public long startTime;
    public long endTime;

    public StickerPromoteEvent(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final boolean isWithinPeriod() {
        long now = System.currentTimeMillis();
        return now >= startTime && now <= endTime;
    }

    private String seenKey() {
        return "sticker_promote_seen_" + type + "_" + startTime;
    }

    public final boolean isTabSeen(Context context) {
        return context.getSharedPreferences("sticker_promote", Context.MODE_PRIVATE).getBoolean(seenKey(), false);
    }

    public final void markTabSeen(Context context) {
        context.getSharedPreferences("sticker_promote", Context.MODE_PRIVATE).edit().putBoolean(seenKey(), true).apply();
    }
}
