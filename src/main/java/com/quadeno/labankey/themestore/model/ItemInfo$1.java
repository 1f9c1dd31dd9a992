/*
 * DiffUtil callback for ItemInfo lists: ids decide identity, and equals decides whether a matched
 * item changed, so equal ids with differing fields count as an update.
 */
package com.quadeno.labankey.themestore.model;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

final class ItemInfo$1 extends DiffUtil.ItemCallback<ItemInfo> {

    @Override
    public final boolean areItemsTheSame(@NonNull ItemInfo oldItem, @NonNull ItemInfo newItem) {
        return oldItem.id == newItem.id;
    }

    @Override
    public final boolean areContentsTheSame(@NonNull ItemInfo oldItem, @NonNull ItemInfo newItem) {
        return oldItem.equals(newItem);
    }
}
