/*
 * Service whose handler answers a trainer client's numbered messages. Message 3000 is the
 * handshake: it keeps the sender's replyTo, stores this instance in the static field, marks the
 * outer connection as connected and acknowledges with 3001. Message 5000 resets the IME's
 * composing word and text, 5001 and 5002 apply or reset a custom setting, and 9000 or 5002 mark
 * the connection closed. Unknown codes are ignored.
 */
package com.quadeno.inputmethod.labankey;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

public class LatinIMETrainerOuterClient extends Service {

    private Messenger messenger;
    /**
     * Set only by message 3000 and shared across the process, so it holds the client that most
     * recently completed the handshake.
     */
    static LatinIMETrainerOuterClient instance;

    /**
     * Updated only when the handshake message carries replyTo; otherwise the earlier value stays.
     */
    Messenger replyMessenger;

    private boolean bind = false;

    public LatinIMETrainerOuterClient() {
        messenger = new Messenger(new TrainerIncomingHandler(this));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // the client talks to the handler through this messenger
        return messenger.getBinder();
    }

    public static class TrainerIncomingHandler extends Handler {

        final LatinIMETrainerOuterClient client;

        public TrainerIncomingHandler(LatinIMETrainerOuterClient client) {
            this.client = client;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    try {
                        if (msg.replyTo != null) {
                            client.replyMessenger = msg.replyTo;
                        }
                        instance = client;

                        OuterServiceConnectionState.getInstance().setConnected(true);

                        if (client.replyMessenger != null) {
                            client.replyMessenger.send(Message.obtain(null, 3001));
                        }
                    } catch (RemoteException e) {
                        Log.e("Toast", "Can't connect to client");
                        e.printStackTrace();
                    }
                    break;
                case 5000:
                    // Clears the composing word before the stored text, and syncs the cursor last.
                    LatinIME.getInstance().getWordComposer().reset();
                    LatinIME.getInstance().getRichInputConnection().clearText();
                    LatinIME.getInstance().getRichInputConnection().syncCursor();
                    break;
                case 9000:
                    OuterServiceConnectionState.getInstance().setConnected(false);
                    break;
                case 5001: {
                    // Builds a new CollectorCustomSetting for every message instead of reusing
                    // one.
                    CollectorCustomSetting lastCustomSetting = new CollectorCustomSetting();
                    CustomSettingManager.setCustomSetting(lastCustomSetting);
                    break;
                }
                case 5002: {
                    // The setting is reset before the connection is marked closed.
                    CustomSettingManager.resetToDefault();
                    OuterServiceConnectionState.getInstance().setConnected(false);
                    break;
                }
            }
        }
    }

}
