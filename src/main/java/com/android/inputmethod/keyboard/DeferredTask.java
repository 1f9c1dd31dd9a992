/*
 * Runs one of several deferred UI actions on target, picked by the type code fixed at
 * construction. The caller must pair each type with a target of the class that branch casts to, or
 * run throws ClassCastException. Types 0 and 3 hand off to static helpers on the container
 * classes, type 1 refreshes the emoji palette, type 2 hides and unscales a view, and any other
 * type resets a ViewGroup's height to wrap its content.
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.SettingsValues;

public final class DeferredTask implements Runnable {
    public final int type;
    public final Object target;

    public DeferredTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                KeyboardInputContainer$onKeyboardFloatingTouchListener.startDrag((KeyboardInputContainer$onKeyboardFloatingTouchListener) this.target);
                return;
            case 1:
                EmojiPalettesView emojiPalettesView = (EmojiPalettesView) this.target;
                // The scale is read for the current orientation before updatePaletteLayout runs,
                // so the new layout uses the updated value.
                emojiPalettesView.scale = SettingsValues.getKeyboardScale(emojiPalettesView.getResources().getConfiguration().orientation);
                emojiPalettesView.updatePaletteLayout();
                return;
            case 2:
                View view = (View) this.target;
                // Resetting the scale to 1 means the view shows unscaled next
                // time.
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                return;
            case 3:
                KeyboardInputContainer.adjustBottomMargin((KeyboardInputContainer) this.target);
                return;
            default:
                ((ViewGroup) this.target).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                return;
        }
    }
}
