/*
 * Listens for the broadcast that ExternalBinaryDictionaryDownloader sends after a dictionary
 * download completes, and passes code 19 to the LatinIME instance it was built with. Any other
 * action is ignored, and so is a null intent.
 */
package com.quadeno.labankey.settings.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadeno.inputmethod.labankey.LatinIME;

public class ExternalDictionaryDownloadReceiver extends BroadcastReceiver {
    private final LatinIME ime;

    public ExternalDictionaryDownloadReceiver(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Sanity check
        if (intent == null) {
            return;
        }

        // New dictionary downloaded
        if ("com.quadeno.inputmethod.labankey.external.suggestion.newDict"
                .equals(intent.getAction())) {
            ime.canHandle(19);
        }
    }
}
