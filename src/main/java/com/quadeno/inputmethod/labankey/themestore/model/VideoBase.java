/*
 * Mutable holder for one video entry of the theme store: its title, duration, link, thumbnail
 * link, description and the theme it belongs to, all filled through setters.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import com.quadeno.labankey.themestore.model.LabanThemeInfo;

public class VideoBase {
    /**
     * title, duration and url have setters but no getters in this class, so nothing here reads
     * them back.
     */
    private String title;
    private int duration;
    private String url;
    private String thumbnailUrl;

    private LabanThemeInfo themeInfo;
    private String description;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final LabanThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public final void setThemeInfo(LabanThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
