/*
 * Forwards a click on a keyword row to the keyword adapter's static click handler, passing the
 * adapter and the row position fixed when the listener was built.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

public final class KeywordClickListener implements View.OnClickListener {
    public final StickerSearchAddon.KeywordAdapter adapter;
    public final int position;

    public KeywordClickListener(StickerSearchAddon.KeywordAdapter keywordAdapter, int position) {
        this.adapter = keywordAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        StickerSearchAddon.KeywordAdapter.onKeywordClick(adapter, position);
    }
}
