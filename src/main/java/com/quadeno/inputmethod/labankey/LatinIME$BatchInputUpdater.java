/*
 * Computes gesture suggestions either synchronously or on its own HandlerThread and hands each
 * result to the IME's UI handler as message 3. queueUpdate posts background message 1 only when
 * none is queued; handleMessage and updateSuggestions both load the pointers into the word
 * composer and call access$5200, with 2 and 3 respectively, under the object's monitor. cancel
 * sets a flag that makes queued background work skip until updateSuggestions clears it.
 */
package com.quadeno.inputmethod.labankey;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

final class LatinIME$BatchInputUpdater implements Handler.Callback {
    private boolean mCancelled;
    private final Handler mHandler;
    private LatinIME mLatinIme;

    LatinIME$BatchInputUpdater() {
        HandlerThread handlerThread = new HandlerThread(LatinIME$BatchInputUpdater.class.getSimpleName());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
    }

    final synchronized SuggestedWords updateSuggestions(InputPointers inputPointers, LatinIME latinIme) {
        this.mCancelled = false;
        WordComposer wordComposer = latinIme.wordComposer;
        wordComposer.inputPointers.set(inputPointers);
        wordComposer.inGesture = true;
        SuggestedWords result = LatinIME.access$5200(latinIme, 3);
        Handler uiHandler = latinIme.uiHandler;
        // Drops an undelivered result so the UI gets only the newest; arg1 1 marks this
        // synchronous path.
        uiHandler.removeMessages(3);
        uiHandler.obtainMessage(3, 1, 0, result).sendToTarget();
        return result;
    }

    final synchronized void cancel() {
        this.mCancelled = true;
    }

    final void queueUpdate(InputPointers inputPointers, LatinIME latinIme) {
        this.mLatinIme = latinIme;
        Handler handler = this.mHandler;
        // While a message 1 waits, a call only updates mLatinIme; the queued message keeps the
        // pointers it was posted with.
        if (!handler.hasMessages(1)) {
            handler.obtainMessage(1, inputPointers).sendToTarget();
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            InputPointers inputPointers = (InputPointers) msg.obj;
            LatinIME latinIme = this.mLatinIme;
            synchronized (this) {
                if (!this.mCancelled) {
                    WordComposer wordComposer = latinIme.wordComposer;
                    wordComposer.inputPointers.set(inputPointers);
                    wordComposer.inGesture = true;
                    SuggestedWords result = LatinIME.access$5200(latinIme, 2);
                    Handler uiHandler = latinIme.uiHandler;
                    uiHandler.removeMessages(3);
                    uiHandler.obtainMessage(3, 0, 0, result).sendToTarget();
                }
            }
        }
        return true;
    }
}
