/*
 * RecyclerView adapter for the search results of one toolbar type, fixed when it is built. It
 * keeps the view's results list by reference, so the view fills that list and then calls
 * notifyDataSetChanged. The type picks both the row layout and holder in onCreateViewHolder and
 * the binding path in onBindViewHolder; a tab switch builds a new adapter instead of changing the
 * type.
 */
package com.quadeno.labankey.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.toolbar.ToolbarType;
import com.quadeno.labankey.toolbar.model.BaseTB;
import com.quadeno.labankey.toolbar.model.YouTubeTB;

import java.util.ArrayList;

class SearchWebContentView$ResultAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The same list instance that the view clears and refills in onResults; the adapter only reads
     * it.
     */
    private ArrayList<BaseTB> items;
    final SearchWebContentView searchView;
	/**
	 * onResults compares this with the view's current type, so responses that arrive for a tab no
	 * longer shown are not applied.
	 */
	private ToolbarType toolbarType;

    public final ToolbarType getToolbarType() {
        return this.toolbarType;
    }

    public SearchWebContentView$ResultAdapter(SearchWebContentView searchView, Context context, ArrayList items, ToolbarType type) {
        this.searchView = searchView;
        this.items = items;
        this.context = context;
        this.toolbarType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        // Only YOUTUBE and MP3ZING create a holder; for any other type the method returns null.
        SearchWebContentView$ResultAdapter$BaseViewHolder holder = null;
        if (this.toolbarType == ToolbarType.YOUTUBE) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.search_item_youtube, parent, false);
            holder = new SearchWebContentView$ResultAdapter$ViewHolderYouTube(this, rowView);
        } else if (this.toolbarType == ToolbarType.MP3ZING) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.search_item_mp3_zing, parent, false);
            holder = new SearchWebContentView$ResultAdapter$ViewHolderZingMp3(this, rowView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.toolbarType == ToolbarType.YOUTUBE) {
            SearchWebContentView$ResultAdapter$ViewHolderYouTube viewHolder = (SearchWebContentView$ResultAdapter$ViewHolderYouTube) holder;
            BaseTB data = this.items.get(position);
            if (data instanceof YouTubeTB) {
                YouTubeTB video = (YouTubeTB) data;
                // getTitle2 is what the row shows, while the base holder pastes getTitle when the
                // row is tapped.
                viewHolder.titleView.setText(video.getTitle2());
                viewHolder.channelView.setText(video.getDescription());
                viewHolder.dateView.setText(video.getDuration());
                // The Long count is narrowed to int, and that int both feeds the abbreviation and
                // picks the plural form, e.g. a count of 1 selects the singular string.
                int viewCount = video.getViewCount().intValue();
                viewHolder.viewCountView.setText(Utils.abbreviateCount(viewCount) + " " + viewHolder.resultAdapter.context.getResources().getQuantityString(R.plurals.view_count_text, viewCount));
                Picasso.with(viewHolder.resultAdapter.context).load(video.getThumbnail()).placeholder(R.drawable.ic_video_empty_state).into(viewHolder.thumbnailView);
                // The tag is how the base class's row click finds the item.
                viewHolder.itemView.setTag(data);
                // A new play listener bound to this video replaces the one a recycled row held.
                viewHolder.playButton.setOnClickListener(new SearchWebContentView$ResultAdapter$ViewHolderYouTube$1(viewHolder, video));
            }
        } else if (this.toolbarType == ToolbarType.MP3ZING) {
            ((SearchWebContentView$ResultAdapter$ViewHolderZingMp3) holder).bind(this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Every item is counted; no cap applies here, unlike the 50-row limit of the suggestion
        // adapter.
        return this.items.size();
    }
}
