/*
 * Plain data holder for a store category, with text fields, image URLs and a color code that has a
 * setter only.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

public class Category {
    private String summary;
    private String name;
    private String id;
    private String iconUrl;
    private String bannerUrl;

    /**
     * Empty constructor; every field stays null until one of the setters assigns it.
     */
    public Category(){

    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getBannerUrl() {
        return bannerUrl;
    }

    public final void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    private String colorCode;

    public final void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
