/*
 * Holds the three views of a suggestion row, so getView looks them up once per inflated row and
 * reuses them through the row's tag.
 */
package com.quadeno.labankey.search;

import android.widget.ImageView;
import android.widget.TextView;

class SearchWebContentView$SuggesstionAdapter$ViewHolder {
    ImageView deleteButton;
    TextView titleView;
    ImageView typeIcon;

    SearchWebContentView$SuggesstionAdapter$ViewHolder(SearchWebContentView$SuggesstionAdapter suggesstionAdapter) {
    }
}
