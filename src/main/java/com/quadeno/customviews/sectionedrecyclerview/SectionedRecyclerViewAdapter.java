/*
 * Flattens a list of sections into one RecyclerView adapter in which each section contributes a
 * header row followed by its item rows. getItemCount rebuilds the shared sectionStarts map from
 * header position to section index. isSectionHeader, getItemViewType, the span lookup and binding
 * all read that map, so they rely on getItemCount having run since the section data last changed.
 * Subclasses supply section and item counts and bind headers and items. The final overrides turn
 * each adapter position into either a section index or a section and item offset before calling
 * them.
 */
package com.quadeno.customviews.sectionedrecyclerview;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    GridLayoutManager layoutManager;
    
    /**
     * Keys are header adapter positions and values are section indexes; a position is a header
     * exactly when it is a key.
     */
    private final ArrayMap<Integer, Integer> sectionStarts = new ArrayMap<>();
    private boolean includeEmptySections;

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract void onBindSectionHeaderViewHolder(VH viewHolder, int section);

    public abstract void onBindItemViewHolder(VH viewHolder, int section, int item, int position);

    public final boolean isSectionHeader(int position) {
        return sectionStarts.get(position) != null;
    }

    /**
     * Installs a span lookup so headers span the whole row and every other position takes one
     * span. Passing null only clears the stored manager and does not touch any manager set
     * earlier.
     */
    public final void setLayoutManager(@Nullable GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager == null) return;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            /**
             * Returns the number of span occupied by the item at
             * {@code position}.
             *
             * @param position The adapter position of the item
             * @return The number of spans occupied by the item at the provided position
             */
            @Override
            public int getSpanSize(int position) {
                if (isSectionHeader(position)) {
                    return SectionedRecyclerViewAdapter.this.layoutManager.getSpanCount();
                }

                getSectionAndOffset(position);
                SectionedRecyclerViewAdapter.this.layoutManager.getSpanCount();
                return 1;
            }
        });
    }

    /**
     * Finds the section of an item position by keeping the last visited header key smaller than
     * position, stopping at the first key that is not smaller. With keys visited in ascending
     * order and counts 2 and 3 (keys 0 and 3), position 4 yields section 1 and offset 4 - 3 - 1 =
     * 0. Returns {section, offset within section}; callers first rule out header positions.
     */
    private int[] getSectionAndOffset(int position) {
        synchronized (sectionStarts) {
            Integer sectionStart = -1;
            for (Integer section : sectionStarts.keySet()) {
                if (position > section) {
                    sectionStart = section;
                } else {
                    break;
                }
            }

            return new int[]{sectionStarts.get(sectionStart), position - sectionStart - 1};
        }
    }

    @Override
    public final int getItemCount() {
        // Cleared and refilled on every call so headers follow the current counts.
        sectionStarts.clear();

        int pos = 0;
        int itemCount = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCountInSection(section);
            // When empty sections are excluded, a section with no items gets no header and does
            // not advance pos.
            if (includeEmptySections || count > 0) {
                sectionStarts.put(pos, section);
                // The next header sits after this header and its count items, so counts 2 and 3
                // give headers at 0 and 3.
                pos += count + 1;
                itemCount += count;
            }
        }

        // Items plus one row per recorded header, e.g. 5 + 2 = 7.
        return itemCount + sectionStarts.size();
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        // Headers report view type -2 and items -1; these are the values onCreateViewHolder
        // receives.
        if (isSectionHeader(position)) {
            // it is a section header
            final int section = sectionStarts.get(position);
            return -2;
        }

        // it is an item
        final int[] offsetAndSection = getSectionAndOffset(position);
        return -1;
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        // Grid params are swapped for new staggered params with width -1 (match parent) and height
        // -2 (wrap content). Staggered params are reused and edited in place.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (isSectionHeader(position)) {
            // it is a section header
            if (layoutParams != null) {
                // Headers take the full row in a staggered grid.
                layoutParams.setFullSpan(true);
            }
            final int section = sectionStarts.get(position);
            onBindSectionHeaderViewHolder(holder, section);
        } else {

            if (layoutParams != null) {
                layoutParams.setFullSpan(false);
            }

            // it is an item
            int[] offsetAndSection = getSectionAndOffset(position);
            // Position minus section index minus one: position 4 in section 1 gives 2, which is
            // passed as the last argument of onBindItemViewHolder.
            final int sectionOffset = position - (offsetAndSection[0] + 1);
            final int section = offsetAndSection[0];
            final int offset = offsetAndSection[1];

            onBindItemViewHolder(holder, section, offset, sectionOffset);
        }

        if (layoutParams != null) {
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Defers to the base adapter, whose payload bind calls the two-argument onBindViewHolder,
        // so payloads never reach subclasses.
        super.onBindViewHolder(holder, position, payloads);
    }
}
