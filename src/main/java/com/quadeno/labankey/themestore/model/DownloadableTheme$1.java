/*
 * DiffUtil callback for theme lists: items with the same id are treated as the same theme, and a
 * matched pair counts as unchanged only when equals holds.
 */
package com.quadeno.labankey.themestore.model;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

final class DownloadableTheme$1 extends DiffUtil.ItemCallback<DownloadableTheme> {

    @Override
    public final boolean areItemsTheSame(@NonNull DownloadableTheme oldItem, @NonNull DownloadableTheme newItem) {
        return oldItem.id == newItem.id;
    }

    @Override
    public final boolean areContentsTheSame(@NonNull DownloadableTheme oldItem, @NonNull DownloadableTheme newItem) {
        return oldItem.equals(newItem);
    }
}
