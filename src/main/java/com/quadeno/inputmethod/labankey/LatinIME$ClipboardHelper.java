/*
 * Keeps a newest-first list of copied texts and decides whether a clip icon should be shown for a
 * recent copy. listenForClipChanges registers a primary-clip listener that reads the first clip
 * item as text, moves it to the front of items, stamps lastCopyTime and sets showClipIcon.
 * shouldShowNoteIcon and hasNewClip read those three with a two-minute window, and clearItems and
 * access$4200 reset the flag.
 */
package com.quadeno.inputmethod.labankey;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.labankey.view.NoteIconImageButton;

import java.util.ArrayList;

class LatinIME$ClipboardHelper {
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    final /* synthetic */ LatinIME ime;
    /**
     * Wall-clock ms of the last non-empty copy, starting at 0; both icon checks measure the 120000
     * ms window from it.
     */
    private long lastCopyTime = 0;
    boolean showClipIcon = false;
    /**
     * NoteClipboard entries; the listener keeps the newest at index 0 and removes an equal entry
     * before adding.
     */
    final ArrayList items = new ArrayList();

    LatinIME$ClipboardHelper(LatinIME latinIME) {
        this.ime = latinIME;
    }

    static void clearItems(LatinIME$ClipboardHelper helper) {
        ArrayList items = helper.items;
        if (!items.isEmpty()) {
            items.clear();
            helper.showClipIcon = false;
        }
    }

    static void access$4200(LatinIME$ClipboardHelper helper) {
        helper.showClipIcon = false;
    }

    final void listenForClipChanges() {
        // Unregisters any earlier listener first, so repeated calls leave a single registration.
        stopListening();
        this.clipboardManager = (ClipboardManager) this.ime.getSystemService("clipboard");
        ClipboardManager clipboardManager = this.clipboardManager;
        ClipboardManager.OnPrimaryClipChangedListener listener = () -> {
            boolean showIcon = false;
            // Reading the clipboard may throw SecurityException, which is swallowed so that change
            // is simply not recorded.
            try {
                if (this.ime.settingsValues.clipboardEnabled && this.clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = this.clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item firstItem = clipData.getItemAt(0);
                        // Items without plain text, such as URI or intent items, are coerced to
                        // text.
                        String clipText = firstItem.getText() == null ? firstItem.coerceToText(this.ime).toString() : firstItem.getText().toString();
                        if (!TextUtils.isEmpty(clipText)) {
                            this.lastCopyTime = System.currentTimeMillis();
                            int i = 0;
                            // Copying "a" with items [b, a] removes the old "a" and yields [a, b].
                            while (true) {
                                ArrayList clips = this.items;
                                if (i >= clips.size()) {
                                    break;
                                } else if (((NoteClipboard) clips.get(i)).getContent().equals(clipText)) {
                                    clips.remove(i);
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            this.items.add(0, new NoteClipboard(clipText, this.lastCopyTime));
                            // While a KeyboardNote add-on is open, showIcon stays false and the
                            // flag is cleared.
                            if (this.ime.keyboardAddOn == null || !(this.ime.keyboardAddOn instanceof KeyboardNote)) {
                                showIcon = true;
                            }
                            this.showClipIcon = showIcon;
                        }
                    }
                }
            } catch (SecurityException ignored) {
            }
        };
        this.clipListener = listener;
        clipboardManager.addPrimaryClipChangedListener(listener);
    }

    /** Called at onDestroy: the listener would keep the ended service alive. */
    final void stopListening() {
        if (this.clipboardManager != null && this.clipListener != null) {
            this.clipboardManager.removePrimaryClipChangedListener(this.clipListener);
        }
    }

    public final boolean shouldShowNoteIcon() {
        if (this.items.isEmpty()) {
            return false;
        }
        // With the note add-on open the clip counts as seen: the flag is cleared and the debug
        // marker on the note icon is reset, redrawing only if it was set.
        if (this.ime.keyboardAddOn != null && (this.ime.keyboardAddOn instanceof KeyboardNote)) {
            this.showClipIcon = false;
            NoteIconImageButton noteImageButton = (NoteIconImageButton) this.ime.suggestionStripView.findViewById(R.id.note_icon);
            noteImageButton.getClass();
            if (NoteIconImageButton.showDebugMarker) {
                NoteIconImageButton.showDebugMarker = false;
                noteImageButton.invalidate();
            }
            return false;
        } else if (System.currentTimeMillis() - this.lastCopyTime >= 120000 || !this.showClipIcon) {
            return false;
        } else {
            return true;
        }
    }

    /** A clip was copied in the last two minutes and not shown yet. */
    public final boolean hasNewClip() {
        // Unlike shouldShowNoteIcon, ignores the add-on and changes no state.
        return this.showClipIcon && !this.items.isEmpty()
                && System.currentTimeMillis() - this.lastCopyTime < 120000;
    }
}
