package com.quadeno.labankey.themestore.model;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Category that also carries an item count.
 */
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
     * Compares by title only; order, group id, description and count are ignored.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (((Group) obj).getTitle() != this.getTitle()) {
            return false;
        } else {
            return true;
        }
    }

    private int itemCount = 0;

    public Group() {

    }

    public final int getCount() {
        return itemCount;
    }

    public final void setCount(int count1) {
        this.itemCount = count1;
    }
}
