/*
 * Supplies the tip dialog's title, subtitle and footer from YouTube tip string resources, reusing
 * the layout and setup inherited from NoteTipDialogView.
 */
package com.quadeno.labankey.search;

import android.content.Context;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.note.NoteTipDialogView;

public class YoutubeTipDialogView extends NoteTipDialogView {
    public YoutubeTipDialogView(Context context) {
        super(context);
    }

    @Override
    public final int getTitleRes() {
        return R.string.youtube_tip_title;
    }

    @Override
    public final int getSubtitleRes() {
        return R.string.youtube_tip_subtitle;
    }

    @Override
    public final int getFooterRes() {
        return R.string.youtube_tip_footer;
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        // Replaces the inherited previous and next arrow images with position and fingerprint
        // icons, once the parent's init has run.
        prevArrow.setImageResource(R.drawable.ic_tooltip_position);
        nextArrow.setImageResource(R.drawable.ic_tooltip_fingerprint);
    }
}
