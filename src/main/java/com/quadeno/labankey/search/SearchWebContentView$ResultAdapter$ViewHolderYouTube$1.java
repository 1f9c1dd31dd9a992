/*
 * Play-button listener for a YouTube row: it records the current keyword and the time so
 * setupAdapters can restore the query later, logs a view counter, and opens the video in another
 * app.
 */
package com.quadeno.labankey.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.toolbar.model.YouTubeTB;

class SearchWebContentView$ResultAdapter$ViewHolderYouTube$1 implements View.OnClickListener {
    private SearchWebContentView$ResultAdapter$ViewHolderYouTube holder;
    private YouTubeTB video;

    SearchWebContentView$ResultAdapter$ViewHolderYouTube$1(SearchWebContentView$ResultAdapter$ViewHolderYouTube viewHolderYouTube, YouTubeTB video) {
        this.holder = viewHolderYouTube;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        String keyword = this.holder.resultAdapter.searchView.searchInput.getText().toString();
        // Timestamp and keyword are written as a pair; setupAdapters restores the keyword only
        // while this timestamp is at most 3600000 ms old.
        this.holder.resultAdapter.searchView.prefs.edit().putLong("last_time_search_keyword", System.currentTimeMillis()).apply();
        this.holder.resultAdapter.searchView.saveLastKeyword(keyword);
        CounterLogger.count(this.holder.resultAdapter.context, "op_youtube_view");
        String id = this.video.getId();
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("vnd.youtube:" + id));
        try {
            this.holder.resultAdapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("http://www.youtube.com/watch?v=" + id));
            this.holder.resultAdapter.context.startActivity(intent);
        }
    }
}
