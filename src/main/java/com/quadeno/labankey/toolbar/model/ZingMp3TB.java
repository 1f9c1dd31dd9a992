package com.quadeno.labankey.toolbar.model;

import com.quadeno.labankey.toolbar.ToolbarType;

/**
 * Holds data for displaying Zing Mp3 search result
 */
public class ZingMp3TB extends BaseTB {
    private String artist;
    private String thumbnail;
    private String mp3Url;

    /**
     * Every field is null until its setter is called.
     */
    public final String getArtist() {
        return artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final String getMp3Url() {
        return mp3Url;
    }

    public final void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    /**
     * Reported as MP3ZING, the same type FunctionBar uses to pick ZingMp3Api.
     */
    @Override
    public final ToolbarType getToolbarType() {
        return ToolbarType.MP3ZING;
    }
}
