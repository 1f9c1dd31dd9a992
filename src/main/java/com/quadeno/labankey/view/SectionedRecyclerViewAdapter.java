/*
 * Flattens sections into one position space in which each non-empty section gets a header row
 * followed by its item rows. getItemCount rebuilds the map from header position to section index.
 * Every other lookup (isSectionHeader, locateItem, span sizing, binding) reads that map, so
 * positions hold only against the latest count. Subclasses supply counts and bind headers and
 * items, and attachLayoutManager makes headers fill a grid row.
 */
package com.quadeno.labankey.view;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;
import java.util.Set;

public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Keys are header adapter positions and values are section indexes; the map is cleared and
     * refilled on every getItemCount call.
     */
    private final ArrayMap sections = new ArrayMap();
    GridLayoutManager layoutManager;

    public abstract int getSectionCount();
    public abstract int getSectionItemCount(int sectionIndex);

    public abstract void onBindSectionHeader(RecyclerView.ViewHolder holder, int sectionIndex);
    public abstract void onBindSectionItem(RecyclerView.ViewHolder holder, int sectionIndex, int relativePosition);

    /**
     *   Returns a section index and a relative position within the section that accurate points to given adapter position.
     */
    final int[] locateItem(int position) {
        // ArrayMap orders keys by hash code, which for an Integer is its value, so headers are
        // visited in ascending position and the loop stops at the last header before position.
        // With headers {0:0, 4:2}, position 5 passes both and gives {2, 5-4-1} = {2, 0}; position
        // 3 stops at 4 and gives {0, 2}.
        synchronized (sections) {
            int itemIndex = -1;
            for (Integer sectionPos : (Set<Integer>) sections.keySet()) {
                if (position <= sectionPos) {
                    break;
                }
                itemIndex = sectionPos;
            }
            return new int[]{(Integer) sections.get(itemIndex), position - itemIndex - 1};
        }
    }

    @Override
    public final int getItemCount() {
        int curIndex = 0;
        sections.clear();
        // Section counts are queried again on each call, so the map follows the subclass data as
        // it is now.
        for (int i = 0; i < getSectionCount(); i++) {
            final int sectionItemCount = getSectionItemCount(i);
            // Empty sections get no header. Counts 3, 0, 2 give headers {0:0, 4:2} and a total of
            // 7, so section 1 never appears.
            if (sectionItemCount > 0) {
                sections.put(curIndex, i);
                curIndex += sectionItemCount + 1;
            }
        }
        return curIndex;
    }

    @Override
    public final int getItemViewType(int position) {
        // Headers report view type -2 and items -1, whatever their section.
        if (isSectionHeader(position)) {
            int sectionIndex = (Integer) sections.get(position);
            // TODO do we need to get item type for different section
            return -2;
        } else {
            int[] itemIndex = locateItem(position);
            // TODO do we need to get item type for different section item
            return -1 ;
        }
    }

    public final boolean isSectionHeader(int position) {
        return sections.get(position) != null;
    }

    public final void attachLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;

        // Headers take every span so each sits on its own row, and items take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (isSectionHeader(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    final int[] itemIndex = locateItem(position);

                    final int spanCount = layoutManager.getSpanCount();
                    // TODO get return columns count to split item in given section

                    return 1;
                }
            }
        });
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerView.LayoutParams layoutParams = null;
        // Grid params are replaced by new staggered params (full width, wrap height) and existing
        // staggered params are reused, so the full-span flag below can be set in both cases.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        } else if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (isSectionHeader(position)) {
            if (layoutParams != null) {
                ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
            }
            onBindSectionHeader(holder, (Integer) sections.get(position));
        } else {
            if (layoutParams != null) {
                ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(false);
            }
            final int[] indexes = locateItem(position);
            onBindSectionItem(holder, indexes[0], indexes[1]);
        }

        if (layoutParams != null) {
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The default RecyclerView.Adapter behaviour forwards to the two-argument bind, so
        // payloads are ignored and the whole row is bound again.
        super.onBindViewHolder((VH)holder, position, payloads);
    }
}
