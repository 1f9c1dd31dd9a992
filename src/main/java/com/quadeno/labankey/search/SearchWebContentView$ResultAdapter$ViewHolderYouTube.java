/*
 * Row holder for a YouTube result that only looks up the row's title, channel, date, view-count,
 * thumbnail and play-button views. ResultAdapter.onBindViewHolder fills them and wires the play
 * button, while taps on the row itself go to the base class.
 */
package com.quadeno.labankey.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

class SearchWebContentView$ResultAdapter$ViewHolderYouTube extends SearchWebContentView$ResultAdapter$BaseViewHolder {
    /**
     * Same adapter as the base class's field, kept under a second name that the binding code and
     * the play listener read.
     */
    final SearchWebContentView$ResultAdapter resultAdapter;
    public TextView titleView;
    public TextView channelView;
    public TextView dateView;
    public TextView viewCountView;
    public ImageView thumbnailView;
    public ImageView playButton;

    public SearchWebContentView$ResultAdapter$ViewHolderYouTube(SearchWebContentView$ResultAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.resultAdapter = adapter;
        this.titleView = (TextView) itemView.findViewById(R.id.video_title);
        this.channelView = (TextView) itemView.findViewById(R.id.channel_title);
        this.dateView = (TextView) itemView.findViewById(R.id.date_published);
        this.viewCountView = (TextView) itemView.findViewById(R.id.view_count);
        this.thumbnailView = (ImageView) itemView.findViewById(R.id.video_image);
        this.playButton = (ImageView) itemView.findViewById(R.id.play_button);
    }
}
