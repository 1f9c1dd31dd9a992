/*
 * Category extended with a section's kind, section id, item count, background and thumbnail. setId
 * and setName write into the inherited group id and title, and the count has three setters that
 * all write the same field. Two groups are equal when their titles match.
 */
package com.quadeno.labankey.themestore.model;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

public class Group extends Category {
    static {
        new DiffUtil.ItemCallback<Group>() {
            @Override
            public boolean areItemsTheSame(Group oldItem, Group newItem) {
                return oldItem.getTitle() == newItem.getTitle();
            }

            @Override
            public boolean areContentsTheSame(Group oldItem, Group newItem) {
                return oldItem.equals(newItem);
            }
        };
    }

    /**
     * Titles are compared with TextUtils.equals, so groups with different ids but the same title,
     * or with both titles null, are equal; an object that is not a Group is never equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Group) || !TextUtils.equals(((Group) obj).getTitle(), this.getTitle())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stays zero until setCount, setItemCount or setThemeCount is called.
     */
    private int itemCount = 0;

    public Group() {

    }

    public final int getCount() {
        return itemCount;
    }

    public final void setCount(int count) {
        this.itemCount = count;
    }

    // A store section as the section lists read it: its kind, its data-section-id and its
    // pictures. The id is the group id and the name the title.
    private int type;
    private String sectionId;
    private String background;
    private String thumbnail;

    public final void setId(String id) {
        setGroupId(id);
    }

    public final void setName(String name) {
        setTitle(name);
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * A String here, unlike the numeric sectionId of EventBase.
     */
    public final String getSectionId() {
        return sectionId;
    }

    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public final void setItemCount(int count) {
        setCount(count);
    }

    public final void setThemeCount(int count) {
        setCount(count);
    }

    public final String getBackground() {
        return background;
    }

    public final void setBackground(String background) {
        this.background = background;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
