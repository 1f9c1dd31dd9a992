/*
 * Common base for result rows: it makes itself the click listener of the whole row, and a row tap
 * pastes the item's title through the view's action listener, logs a counter by toolbar type and
 * resets the search view.
 */
package com.quadeno.labankey.search;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.toolbar.ToolbarType;
import com.quadeno.labankey.toolbar.model.BaseTB;
import com.quadeno.labankey.toolbar.model.ZingMp3TB;

abstract class SearchWebContentView$ResultAdapter$BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SearchWebContentView$ResultAdapter adapter;

    public SearchWebContentView$ResultAdapter$BaseViewHolder(SearchWebContentView$ResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag is the BaseTB set by the binding code; a row that was never bound to an item has
        // no tag, and the tap does nothing.
        BaseTB res = (BaseTB) v.getTag();
        if (res != null) {
            this.adapter.searchView.actionListener.commitText(1, res.getTitle());
            if (res.getToolbarType() == ToolbarType.YOUTUBE) {
                CounterLogger.count(this.adapter.context, "lbk_pyt");
            } else if (res.getToolbarType() == ToolbarType.MP3ZING) {
                // The cast relies on MP3ZING items being ZingMp3TB instances; the artist, not the
                // title, is what goes into the MP3ZING history.
                ZingMp3TB m = (ZingMp3TB) res;
                this.adapter.searchView.saveHistory(ToolbarType.MP3ZING, m.getArtist());
                CounterLogger.count(this.adapter.context, "mp3_paste_link");
            }
            // Notify first, then clear the text, which also closes the search input through
            // closeIme.
            this.adapter.searchView.notifyActionDone();
            this.adapter.searchView.clearSearchText();
        }
    }
}
