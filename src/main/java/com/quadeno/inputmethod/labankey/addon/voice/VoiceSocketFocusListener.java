/*
 * Relays each audio focus change, unchanged, to the focusListener held by the wrapped
 * VoiceSocketClient, so that client gets focus events through this adapter.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.media.AudioManager;

public final class VoiceSocketFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final VoiceSocketClient socketClient;
    public VoiceSocketFocusListener(VoiceSocketClient client) {
        this.socketClient = client;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        socketClient.focusListener.onAudioFocusChange(focusChange);
    }
}
