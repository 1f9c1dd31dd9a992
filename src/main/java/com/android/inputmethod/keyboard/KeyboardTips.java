/*
 * Builds full-screen tip overlays for the input method and records in the default shared
 * preferences which tips were seen. The first factory fills the overlay with a sticker guide view
 * whose two buttons both dismiss it and drop its callback listeners. The second factory shows an
 * inflated intro layout with no listener or button handling. Each mark method sets its own boolean
 * flag to true under a fixed key.
 */
package com.android.inputmethod.keyboard;

import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView;
import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView$OnTipCallbackListener;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.sticker.StickerGuideDialogView;

public class KeyboardTips {
    public static FullScreeTipOverlayView createTipOverlay(final LatinIME context,
            final FullScreeTipOverlayView$OnTipCallbackListener listener) {
        final FullScreeTipOverlayView tipView = new FullScreeTipOverlayView(context);
        final View contentView = new StickerGuideDialogView(context);
        contentView.findViewById(R.id.gif_instruction_done_button)
                .setOnClickListener(v -> onDoneButtonClick(tipView , v));
        contentView.findViewById(R.id.sticker_rec_button)
                .setOnClickListener(v -> onTipButtonClick(tipView , v));
        // The listener is registered only until either button is pressed, since both click
        // handlers clear all callback listeners.
        tipView.addTipCallbackListener(listener);
        // Returns what setTipView returns, typed as the overlay.
        return tipView.setTipView(contentView);
    }

    private static void onDoneButtonClick(final FullScreeTipOverlayView tipView,
            final View view) {
        tipView.dismiss();
        tipView.clearTipCallbackListeners();
    }

    /**
     * Takes the same steps as the done button: dismiss first, then clear the listeners.
     */
    private static void onTipButtonClick(final FullScreeTipOverlayView tipView,
                                         final View view) {
        tipView.dismiss();
        tipView.clearTipCallbackListeners();
    }

    public static FullScreeTipOverlayView createTipOverlay(final LatinIME context) {
        final FullScreeTipOverlayView tipView = new FullScreeTipOverlayView(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the root's layout parameters are not resolved against any container.
        final View contentView = inflater.inflate(R.layout.emojikitchen_intro_popup, null);
        return tipView.setTipView(contentView);
    }

    /**
     * Keys for the one-time tip flags; the code here only ever writes true to them.
     */
    private static final String PREF_EMOJI_SUGGESTION_TIP_SHOWN = "pref_emoji_suggestion_tip_shown";
    private static final String PREF_YOUTUBE_TIP_SHOWN = "pref_youtube_tip_shown";
    private static final String PREF_NOTE_TIP_SHOWN = "pref_note_tip_shown";

    private static void markShown(final LatinIME context, final String key) {
        // apply() writes to disk in the background, so this returns before the flag is persisted.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).apply();
    }

    /** The tip was seen: it is not shown again. */
    public static void markEmojiSuggestionTipShown(final LatinIME context) {
        markShown(context, PREF_EMOJI_SUGGESTION_TIP_SHOWN);
    }

    public static void markYoutubeTipShown(final LatinIME context) {
        markShown(context, PREF_YOUTUBE_TIP_SHOWN);
    }

    public static void markNoteTipShown(final LatinIME context) {
        markShown(context, PREF_NOTE_TIP_SHOWN);
    }
}
