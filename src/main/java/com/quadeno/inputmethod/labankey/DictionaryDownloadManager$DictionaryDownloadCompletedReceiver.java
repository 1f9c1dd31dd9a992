/*
 * Listens for the completion broadcast sent by the download service and tells the keyboard which
 * kind of dictionary was just installed. onReceive drops null intents and other actions, then
 * onReceiveImpl turns the type extra into a code passed to canHandle on the held LatinIME
 * instance.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DictionaryDownloadManager$DictionaryDownloadCompletedReceiver extends BroadcastReceiver {
    /**
     * Held for the receiver's whole lifetime; every matching broadcast calls into it.
     */
    final LatinIME latinIme;

    public DictionaryDownloadManager$DictionaryDownloadCompletedReceiver(final LatinIME latinIme) {
        this.latinIme = latinIme;
    }

    @Override public final void onReceive(Context context, Intent intent) {
        // The action string must match the one the download service sets when it sends the
        // broadcast.
        if ((intent != null) && "DictionaryDownloadManager.ACTION_DOWNLOAD_COMPLETED".equals(intent.getAction())) {
            onReceiveImpl(context, intent);
        }
    }

    // Maps the downloaded dictionary type to the message passed to the IME
    private void onReceiveImpl(Context context, Intent intent) {
        // A missing extra gives -1, which, like types 4, 7 and 10, matches no case and is ignored.
        int dictType = intent.getIntExtra("extra_dict_type", -1);
        switch (dictType) {
            case 1: // main dictionary
                latinIme.canHandle(20);
                break;
            case 2: // emoji
                latinIme.canHandle(21);
                break;
            case 3: // search emoji
                latinIme.canHandle(23);
                break;
            case 6: // raw emoji
                latinIme.canHandle(41);
                break;
            case 11: // teencode
                latinIme.canHandle(44);
                break;
            case 12: // correction whitelist
                latinIme.canHandle(57);
                break;
            case 5: // blacklist
                latinIme.canHandle(40);
                break;
            case 8: // trend dictionary
                latinIme.canHandle(42);
                break;
            case 9: // gesture data
                latinIme.canHandle(43);
                break;
            case 13: // location dictionary
                latinIme.canHandle(61);
                break;
        }
    }
}
