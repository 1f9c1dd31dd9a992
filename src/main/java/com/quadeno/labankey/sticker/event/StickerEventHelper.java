package com.quadeno.labankey.sticker.event;

import com.quadeno.labankey.sticker.db.StickerPromoteEvent;

import java.util.ArrayList;

/**
 * Sticker promotions waiting to be shown, in arrival order; the palette shows the first one and
 * then clears the list.
 */
public class StickerEventHelper {
    private static StickerEventHelper instance;

    private final ArrayList<StickerPromoteEvent> events = new ArrayList<>();

    public static synchronized StickerEventHelper getInstance() {
        if (instance == null) {
            instance = new StickerEventHelper();
        }
        return instance;
    }

    public final synchronized void addEvent(StickerPromoteEvent event) {
        events.add(event);
    }

    public final synchronized StickerPromoteEvent getFirstEvent() {
        return events.isEmpty() ? null : events.get(0);
    }

    public final synchronized void clearEvents() {
        events.clear();
    }
}
