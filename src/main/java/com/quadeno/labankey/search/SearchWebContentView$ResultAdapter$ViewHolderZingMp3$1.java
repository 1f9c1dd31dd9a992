/*
 * Play-button listener for an MP3ZING row: it stores the keyword and the time for a later restore,
 * adds the track's artist to the MP3ZING history, logs a counter, then opens the track link with a
 * VIEW intent.
 */
package com.quadeno.labankey.search;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.toolbar.ToolbarType;
import com.quadeno.labankey.toolbar.model.ZingMp3TB;

class SearchWebContentView$ResultAdapter$ViewHolderZingMp3$1 implements View.OnClickListener {
    private SearchWebContentView$ResultAdapter$ViewHolderZingMp3 holder;
    private ZingMp3TB track;

    SearchWebContentView$ResultAdapter$ViewHolderZingMp3$1(SearchWebContentView$ResultAdapter$ViewHolderZingMp3 viewHolderZingMp3, ZingMp3TB track) {
        this.holder = viewHolderZingMp3;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        String keyword = this.holder.adapter.searchView.searchInput.getText().toString();
        this.holder.adapter.searchView.prefs.edit().putLong("last_time_search_keyword", System.currentTimeMillis()).apply();
        this.holder.adapter.searchView.saveLastKeyword(keyword);
        this.holder.adapter.searchView.saveHistory(ToolbarType.MP3ZING, this.track.getArtist());
        CounterLogger.count(this.holder.adapter.context, "op_mp3_view");
        String url = this.track.getLink();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link is opened as given, with no second URL to try and no ActivityNotFoundException
        // caught here, unlike the YouTube play listener.
        intent.setData(Uri.parse(url));
        this.holder.adapter.context.startActivity(intent);
    }
}
