/*
 * Forwards a row click in the pronoun picker to WishDialogView.selectPosition, together with the
 * stored position listener.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.view.View;
import android.widget.AdapterView;

public final class PositionItemListener implements AdapterView.OnItemClickListener {
    public final WishDialogView dialog;
    /**
     * The constructor accepts a WishPositionListener here, so that class implements
     * OnPositionClick.
     */
    public final OnPositionClick positionListener;

    public PositionItemListener(WishDialogView dialogView, WishPositionListener listener) {
        this.dialog = dialogView;
        this.positionListener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // i is the adapter row, and in portrait row 0 is the edit entry.
        WishDialogView.selectPosition(dialog, positionListener, i);
    }
}
