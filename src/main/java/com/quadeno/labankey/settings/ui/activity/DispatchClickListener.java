/*
 * Dispatches a view click by kind: 0 dismisses a Dialog target, 1 forwards the clicked view to
 * EmojiBarSettingActivity, and any other kind adds a word through ShortcutManagerActivity.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Dialog;
import android.view.View;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The target must match the cast that onClick uses for the given kind; otherwise the click
     * throws ClassCastException.
     */
    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((Dialog) target).dismiss();
                break;
            case 1:
                EmojiBarSettingActivity.onEmojiClicked((EmojiBarSettingActivity)target, view);
                break;
            default:
                ShortcutManagerActivity.addNewWord((ShortcutManagerActivity)target);
                break;
        }
    }
}
