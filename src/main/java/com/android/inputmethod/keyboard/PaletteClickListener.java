/*
 * Click handler whose type picks the action. Type 0 logs an emoji-keyboard message event and
 * passes the clicked view's tag, which must be a SuggestedWordInfo, to the palette's LatinIME
 * listener as a tapped word. Any other type casts the container to InputView and sends custom
 * request 52 through its action listener.
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.labankey.report.KeyLogger;

public final class PaletteClickListener implements View.OnClickListener {
    public final int type;
    public final ViewGroup container;

    public PaletteClickListener(ViewGroup container, int type) {
        this.type = type;
        this.container = container;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                EmojiPalettesView emojiView = (EmojiPalettesView) this.container;
                KeyLogger.getInstance().recordEmojiMessageKb();
                ((LatinIME) emojiView.listener).onWordTapped((SuggestedWords.SuggestedWordInfo) v.getTag());
                return;
            default:
                KeyboardInputContainer inputView = (InputView) this.container;
                inputView.keyboardActionListener.onCustomRequest(52);
                return;
        }
    }
}
