/*
 * Abstract list item that takes a type and a sequential id from a shared static counter in its
 * constructor: the first item gets 0, the next 1, and so on. Equality and the diff callback
 * compare only these ids, and the display name defaults to an empty string.
 */
package com.quadeno.labankey.themestore.model;

import androidx.recyclerview.widget.DiffUtil;

public abstract class ItemInfo implements DownloadItem {
    static int nextId = 0;

    public int typeId;

    @Override
    public String getDisplayName() {
        return "";
    }

    public int id;

    public ItemInfo(int type) {
        typeId = type;
        id = nextId++;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (((ItemInfo) obj).id != this.id) {
            return false;
        } else {
            return true;
        }
    }

    public static DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback<ItemInfo>() {
        @Override
        public boolean areItemsTheSame(ItemInfo oldItem, ItemInfo newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(ItemInfo oldItem, ItemInfo newItem) {
            return oldItem.equals(newItem);
        }
    };
}
