/*
 * Click handler that toggles sound for one video row and swaps the volume icon to match. The
 * holder's playing flag serves as the record of whether sound is on.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;

class VideoAdapter$2 implements View.OnClickListener
{
    VideoAdapter$2( VideoAdapter adapterP , AAH_CustomViewHolder holderP)
    {
        this.holder = holderP;
    }
    private AAH_CustomViewHolder holder;
    @Override
    public void onClick( View v )
    {
        // Flag true means sound is on, so this click mutes; false means muted, so this click
        // unmutes. The flag is flipped afterwards in both cases.
        if ( (( VideoAdapter$MyViewHolder ) holder).playing )
        {
            holder.muteVideo();
            (( VideoAdapter$MyViewHolder ) holder).volumeButton.setImageResource( R.drawable.ic_volume_mute );
        }
        else
        {
            holder.unmuteVideo();
            (( VideoAdapter$MyViewHolder ) holder).volumeButton.setImageResource( R.drawable.ic_volume_up );
        }
        (( VideoAdapter$MyViewHolder ) holder).playing = !((( VideoAdapter$MyViewHolder ) holder).playing);
    }
}
