/*
 * Wraps one LatinIME operation as a Runnable chosen by the integer action: 0 refreshes the ad
 * frequency tracker for this IME, 1 clears suggestion views, 2 runs the pending key action, 3
 * resets the suggestion strip.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.ads.content.data.AdFrequencyTracker;

public final class LatinImeTask implements Runnable {
    public final LatinIME ime;
    public final int action;

    public LatinImeTask(LatinIME latinIme, int action) {
        this.action = action;
        this.ime = latinIme;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                AdFrequencyTracker.getInstance().refresh(ime);
                break;
            case 1:
                LatinIME.clearSuggestionViews(ime);
                break;
            case 2:
                LatinIME.runPendingKeyAction(ime);
                break;
            case 3:
                LatinIME.resetSuggestionStrip(ime);
                break;
            // Every action outside 0 to 3, including negative values, reloads the input
            // connection.
            default:
                LatinIME.reloadInputConnection(ime);
                break;
        }
    }
}
