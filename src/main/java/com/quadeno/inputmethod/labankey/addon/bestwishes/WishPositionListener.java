/*
 * Handles a click in a pronoun choice list opened from a wish dialog span, updating that dialog's
 * first-person or second-person pronoun and then redrawing the wish. The constructor captures the
 * span, whether the list starts with a default entry, an index into the dialog, the wish and a
 * kind selector. onPositionClick uses kind to pick which pronoun it edits. Choosing the default
 * entry puts the dialog into editing mode for that pronoun, while any other entry stores the
 * chosen option and saves its index to preferences. In both cases showWish runs last, so the
 * dialog reflects the change.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import com.quadeno.inputmethod.labankey.utils.TrackableClickableSpan;

public final class WishPositionListener implements OnPositionClick {
    public final int kind;
    public final TrackableClickableSpan span;
    public final boolean hasDefault;
    public final int position;
    public final Wish wish;

    public WishPositionListener(TrackableClickableSpan span, boolean hasDefault, int position, Wish wish, int kind) {
        this.kind = kind;
        this.span = span;
        this.hasDefault = hasDefault;
        this.position = position;
        this.wish = wish;
    }

    @Override
    public void onPositionClick(int position) {
        int kind = this.kind;
        Wish wish = this.wish;
        int index = this.position;
        boolean hasDefault = this.hasDefault;
        TrackableClickableSpan span = this.span;
        switch (kind) {
            case 0: {
                final WishDialogView dialog = ((WishFirstPersonSpan) span).dialog;
                // When a default entry heads the list, position 0 is that entry: the flags mark
                // the first-person pronoun as being edited, the captured index is recorded, and
                // the current pronoun is committed with true.
                if (hasDefault && position == 0) {
                    dialog.editingFirstPerson = true;
                    dialog.editingSecondPerson = false;
                    dialog.selectedPosition = index;
                    dialog.commitWish(dialog.firstPersonPronoun, true);
                }
                else {
                    String firstPersonPronoun;
                    if (hasDefault) {
                        // This shifts past the default entry so the click lines up with
                        // firstPersonOptions; for example, with a default entry, clicked position
                        // 2 picks firstPersonOptions[1].
                        --position;
                    }
                    firstPersonPronoun = WishDialogView.firstPersonOptions[position];
                    dialog.firstPersonPronoun = firstPersonPronoun;
                    dialog.commitWish(dialog.firstPersonPronoun, false);
                    // The saved value is the adjusted index into firstPersonOptions, not the raw
                    // list position.
                    dialog.prefs.edit().putInt("WOMEN_2021_1_PERSON_POS", position).apply();
                }
                dialog.showWish(wish);
                return;
            }
            // Every kind other than 0 lands here, so the span has to be a WishSecondPersonSpan.
            default: {
                final WishDialogView dialog = ((WishSecondPersonSpan) span).dialog;
                // This mirrors kind 0, but the flags are reversed and the second-person pronoun is
                // the one committed.
                if (hasDefault && position == 0) {
                    dialog.editingFirstPerson = false;
                    dialog.editingSecondPerson = true;
                    dialog.selectedPosition = index;
                    dialog.commitWish(dialog.secondPersonPronoun, true);
                }
                else {
                    String secondPersonPronoun;
                    if (hasDefault) {
                        --position;
                    }
                    secondPersonPronoun = WishDialogView.secondPersonOptions[position];
                    dialog.secondPersonPronoun = secondPersonPronoun;
                    dialog.commitWish(dialog.secondPersonPronoun, false);
                    // As in kind 0, the adjusted index is what gets saved, here under the
                    // second-person key.
                    dialog.prefs.edit().putInt("WOMEN_2021_2_PERSON_POS", position).apply();
                }
                dialog.showWish(wish);
                return;
            }
        }
    }
}
