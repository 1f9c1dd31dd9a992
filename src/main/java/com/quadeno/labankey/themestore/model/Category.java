/*
 * Plain holder for a store category's group id, title, description, picture URL and ordering
 * number. Each field is private and reached only through its final getter and setter, so
 * subclasses such as Group reuse them without overriding. order stays 0 until setOrder is called.
 */
package com.quadeno.labankey.themestore.model;

public class Category {
    private int order = 0;
    private String groupId;
    private String title;
    private String description;
    /** Picture of the category (the store's "image"). */
    private String imageUrl;

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final int getOrder() {
        return order;
    }

    public final String getTitle() {
        return title;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getDescription() {
        return description;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
