/*
 * Row holder for an MP3ZING result that looks up its views once; ResultAdapter calls bind for
 * every position, and taps on the row itself go to the base class.
 */
package com.quadeno.labankey.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.toolbar.model.BaseTB;
import com.quadeno.labankey.toolbar.model.ZingMp3TB;

class SearchWebContentView$ResultAdapter$ViewHolderZingMp3 extends SearchWebContentView$ResultAdapter$BaseViewHolder {
    final SearchWebContentView$ResultAdapter resultAdapter;
    private TextView artistView;
    private ImageView playButton;
    private ImageView thumbnailView;
    private TextView titleView;

    public SearchWebContentView$ResultAdapter$ViewHolderZingMp3(SearchWebContentView$ResultAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.resultAdapter = adapter;
        this.titleView = (TextView) itemView.findViewById(R.id.video_title);
        this.artistView = (TextView) itemView.findViewById(R.id.artist_title);
        this.thumbnailView = (ImageView) itemView.findViewById(R.id.video_image);
        this.playButton = (ImageView) itemView.findViewById(R.id.play_button);
    }

    /**
     * Items that are not ZingMp3TB leave the row as it was. Otherwise title and artist are set,
     * Picasso loads the thumbnail and shows the empty-state drawable until it arrives, the item
     * becomes the row tag that the base class reads on a tap, and a new play listener bound to
     * this track replaces the previous one.
     */
    public final void bind(BaseTB data) {
        if (data instanceof ZingMp3TB) {
            ZingMp3TB mp3 = (ZingMp3TB) data;
            this.titleView.setText(mp3.getTitle());
            this.artistView.setText(mp3.getArtist());
            Picasso.with(this.resultAdapter.context).load(mp3.getThumbnail()).placeholder(R.drawable.ic_music_empty_state).into(this.thumbnailView);
            this.itemView.setTag(data);
            this.playButton.setOnClickListener(new SearchWebContentView$ResultAdapter$ViewHolderZingMp3$1(this, mp3));
        }
    }
}
