/*
 * Deferred task, posted by a pronoun span's click, that opens the pronoun picker next to that
 * span. A kind of 0 treats the span as first person and any other value as second person. Each
 * branch works out the span's screen position from its shared character offset. It then passes the
 * dialog's current pronoun and the span's colour to showPositionPopup, with a WishPositionListener
 * that carries the span's orientation, ordinal and wish.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.view.View;

import com.quadeno.inputmethod.labankey.utils.TrackableClickableSpan;

import java.util.concurrent.atomic.AtomicInteger;

public final class PositionPopupRunnable implements Runnable {
    public final TrackableClickableSpan span;
    public final View view;
    public final AtomicInteger index;
    public final boolean isPortrait;
    public final int position;
    public final Wish wish;
    public final int kind;

    public PositionPopupRunnable(
            TrackableClickableSpan span,
            View view,
            AtomicInteger index,
            boolean isPortrait,
            int position,
            Wish wish, int kind) {
        this.kind = kind;
        this.span = span;
        this.view = view;
        this.index = index;
        this.isPortrait = isPortrait;
        this.position = position;
        this.wish = wish;
    }

    @Override
    public final void run() {
        // The span is cast by kind, so kind must match its class: 0 for WishFirstPersonSpan,
        // anything else for WishSecondPersonSpan.
        switch (kind) {
            case 0: {
                WishFirstPersonSpan span = (WishFirstPersonSpan)this.span;
                // The offset is read when the task runs, not when it was posted.
                int[] offsetLocationOnScreen = TrackableClickableSpan.getOffsetLocationOnScreen(index.get(), view);
                WishDialogView.showPositionPopup(span.dialog, offsetLocationOnScreen, true, span.dialog.firstPersonPronoun, 0xff10adff, new WishPositionListener(span, this.isPortrait, this.position, this.wish, 0));
                break;
            }
            default: {
                WishSecondPersonSpan span = (WishSecondPersonSpan)this.span;
                int[] offsetLocationOnScreen = TrackableClickableSpan.getOffsetLocationOnScreen(index.get(), view);
                WishDialogView.showPositionPopup(span.dialog, offsetLocationOnScreen, false, span.dialog.secondPersonPronoun, 0xffff3b65,
                        new WishPositionListener(span, this.isPortrait, this.position, this.wish, 1));
                break;
            }
        }
    }
}
