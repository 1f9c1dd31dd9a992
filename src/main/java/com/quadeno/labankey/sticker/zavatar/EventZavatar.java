package com.quadeno.labankey.sticker.zavatar;

import com.quadeno.laban.sticker.provider.ISticker;

import java.util.ArrayList;

/**
 * A Zavatar sticker event from the store server: its id (type), the icon shown on the toolbar's
 * Zavatar tab, a title, the period it runs, the event's stickers and the avatar previews.
 */
public class EventZavatar {
    private int type;
    private String url;
    private String title;
    private long startTime;
    private long endTime;
    private ArrayList<ISticker> stickers = new ArrayList<>();
    private ArrayList<ISticker> previewStickers = new ArrayList<>();

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /** The toolbar icon of the event. */
    public final String getIconUrl() {
        return url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final ArrayList<ISticker> getStickers() {
        return stickers;
    }

    public final void setStickers(ArrayList<ISticker> stickers) {
        this.stickers = stickers;
    }

    public final ArrayList<ISticker> getPreviewStickers() {
        return previewStickers;
    }

    public final void setPreviewStickers(ArrayList<ISticker> previewStickers) {
        this.previewStickers = previewStickers;
    }

    /** Whether now lies in [startTime, endTime]. */
    public final boolean isWithinPeriod() {
        long now = System.currentTimeMillis();
        return now >= startTime && now <= endTime;
    }
}
