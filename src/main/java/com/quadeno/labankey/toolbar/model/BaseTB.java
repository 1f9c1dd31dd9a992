package com.quadeno.labankey.toolbar.model;

import com.quadeno.labankey.toolbar.ToolbarType;

/**
 * BaseTB reply search result
 */
public abstract class BaseTB {
    private String id;
    private String title;
    private String link;

    /**
     * getId and setId are not final; FoursquareTB overrides them with its own field.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each subclass returns one fixed type.
     */
    public abstract ToolbarType getToolbarType();

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }
}
