/*
 * Clickable first-person pronoun in the rendered wish. A click redraws the wish with editing
 * cleared and queues the pronoun picker at this span's offset. When drawn, the span appears
 * highlighted only while it is the one being edited. Its shared offset and ordinal come from
 * WishDialogView.showWish.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import com.quadeno.inputmethod.labankey.utils.TrackableClickableSpan;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Clickable span over a first-person pronoun; a click opens the pronoun picker.
 */
class WishFirstPersonSpan extends TrackableClickableSpan {
    /**
     * Character offset of the pronoun, shared with the index list in showWish.
     */
    final AtomicInteger index;
    final boolean isPortrait;
    /**
     * Ordinal of this occurrence among the first-person spans.
     */
    final int position;
    final Wish wish;
    final WishDialogView dialog;

    WishFirstPersonSpan(WishDialogView dialogView, AtomicInteger atomicInteger, boolean isPortrait, int position, Wish wish) {
        this.dialog = dialogView;
        this.index = atomicInteger;
        this.isPortrait = isPortrait;
        this.position = position;
        this.wish = wish;
    }

    @Override
    public final void onClick(View view) {
        // showWish replaces the text with fresh spans, and posting delays the picker to a later
        // message-queue pass, after this click has been handled.
        dialog.editingSecondPerson = dialog.editingFirstPerson = false;
        dialog.showWish(dialog.currentWish);
        final AtomicInteger atomicInteger = index;
        dialog.post(
                new PositionPopupRunnable(this, view, atomicInteger, isPortrait, position, wish, 0));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The edited occurrence is drawn as a filled chip with white text; every other occurrence
        // is underlined coloured text on a clear background.
        if (dialog.editingFirstPerson && dialog.selectedPosition == position) {
            textPaint.setUnderlineText(false);
            textPaint.bgColor = 0xff10adff;
            textPaint.setColor(Color.WHITE);
        } else {
            textPaint.setUnderlineText(true);
            textPaint.bgColor = Color.TRANSPARENT;
            textPaint.setColor(0xff10adff);
        }
    }
}
