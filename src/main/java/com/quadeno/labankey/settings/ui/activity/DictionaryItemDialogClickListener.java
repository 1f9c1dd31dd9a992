/*
 * Dialog button handler that resets one downloaded dictionary row by passing the captured
 * activity, context and item to SuggestionDictionaryDownloadActivity.resetDownloadedItem. The
 * which argument is ignored, so any button this listener is attached to triggers the reset.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

public final class DictionaryItemDialogClickListener implements DialogInterface.OnClickListener {
    public final SuggestionDictionaryDownloadActivity activity;
    public final Context context;
    public final SuggestionDictionaryDownloadActivity$DictionaryItem item;

    public DictionaryItemDialogClickListener(SuggestionDictionaryDownloadActivity activity, Context context, SuggestionDictionaryDownloadActivity$DictionaryItem item) {
        this.activity = activity;
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SuggestionDictionaryDownloadActivity.resetDownloadedItem(this.activity, this.context, this.item);
    }
}
