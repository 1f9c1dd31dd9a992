/*
 * Shows the quick note editor as a keyboard input add-on. setNote must be called before createView
 * for a preset note to be bound, and createView must run before attachListener and detachListener,
 * which both use the inflated view. While the add-on is attached to a LatinIME listener, that
 * listener's skip-update flag is held true, and detach sets it back to false.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.labankey.view.KeyboardSearchEditText;

public class KeyboardNoteDialog extends KeyboardInputAddOn {

    private Note note;
    private QuickNoteDialogView createView;

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup viewGroup) {
        createView = (QuickNoteDialogView) inflater.inflate(2131558589, viewGroup, false);
        if (note != null) {
            createView.bindNote(0, note);
        }
        // The dialog's edit text becomes the inherited search field, and the editor info is built
        // from it.
        editorInfo = createEditorInfo(searchEditText = (KeyboardSearchEditText) createView.getEditText());
        return createView;
    }

    @Override
    public void attachListener(final AddOnActionListener addOnActionListener, final EditorInfo editorInfo) {
        super.attachListener(addOnActionListener, editorInfo);
        createView.setActionListener(addOnActionListener);
        if (this.listener instanceof LatinIME) {
            ((LatinIME) listener).setSkipUpdate(true);
        }
    }

    @Override
    public void detachListener() {
        if (this.listener instanceof LatinIME) {
            ((LatinIME) listener).setSkipUpdate(false);
        }
        createView.release();
    }

    @Override
    public int mapKeyCode(int keyCode) {
        return -1;
    }

    public void setNote(Note note) {
        this.note = note;
    }
}
