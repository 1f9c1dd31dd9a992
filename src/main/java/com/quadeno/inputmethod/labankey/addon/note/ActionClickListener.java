/*
 * One click listener type shared by several screens: the int type picks which static handler
 * receives the click, and three untyped slots carry that handler's receiver, an int argument and
 * an object argument. Every field is final, so the handler and its arguments are fixed when the
 * listener is built.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.quadeno.inputmethod.labankey.customization.imagepicker.adapter.ImagePickerAdapter;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Image;
import com.quadeno.labankey.view.preference.KeyboardModePreference;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick fixed handlers; any other value falls through to the default branch.
     */
    public final int type;
    /**
     * Its runtime class must match the class the chosen branch casts it to, or onClick throws
     * ClassCastException.
     */
    public final Object target;
    public final int param;
    public final Object extra;

    /**
     * Sets the same fields as the second constructor; the two differ only in the order of param
     * and extra.
     */
    public ActionClickListener(Object target, final int param, final Object extra, int type) {
        this.type = type;
        this.target = target;
        this.param = param;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View v) {
        switch (type) {
            case 0:
                MainKeyboardNoteAdapter.onNoteMenuClick((MainKeyboardNoteAdapter)this.target, (Note)this.extra, this.param, v);
                return;

            case 1:
                Dialog dialog = (Dialog)this.target;
                Activity activity = (Activity)this.extra;
                // The dialog is closed first, then authentication starts with param as its
                // argument.
                dialog.dismiss();
                AuthenUtils.startAuth(activity, this.param);
                return;

            case 2:
                NoteSettingsActivity.updateNoteAt((NoteSettingsActivity) this.target, this.param, (Note) this.extra);
                return;

            case 3:
                ImagePickerAdapter.onImageClicked((ImagePickerAdapter)this.target, (Image)this.extra, this.param);
                return;

            // Any type other than 0 to 3 lands here, so target must then be a
            // KeyboardModePreference and extra a Dialog.
            default:
                KeyboardModePreference.selectMode((KeyboardModePreference) this.target, this.param, (Dialog) this.extra);
        }
    }

    public ActionClickListener(Object target, final Object extra, final int param, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
        this.param = param;
    }
}
