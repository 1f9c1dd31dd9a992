/*
 * Click handler that toggles one video holder between playing and paused, and records the new
 * paused state on the holder.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;

    class VideoAdapter$1 implements View.OnClickListener
    {
        VideoAdapter$1( VideoAdapter adapterP , AAH_CustomViewHolder holderP) {
            this.holder = holderP;
        }
        private AAH_CustomViewHolder holder;
        @Override public void onClick( View v ) {
            // The branch is chosen by what the holder reports at click time, so two quick taps
            // pause the video and then resume it.
            if ( holder.isPlaying() ) {
                holder.onPause();
                holder.setPaused( true );
            } else {
                holder.playVideo();
                holder.setPaused( false );
            }
        }
    }
