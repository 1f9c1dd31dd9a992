/*
 * Lifecycle observer that finishes dismissing the captured spell-check popup both when input
 * finishes and when the keyboard window is hidden, so either event alone closes it.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.labankey.view.SpellCheckPopup;

class LatinIME$3 extends KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl {
    final /* synthetic */ SpellCheckPopup popup;

    LatinIME$3(SpellCheckPopup spellCheckPopup) {
        this.popup = spellCheckPopup;
    }

    @Override
    public final void onFinishInput() {
        this.popup.finishDismiss();
    }

    @Override
    public final void onWindowHidden() {
        this.popup.finishDismiss();
    }
}
