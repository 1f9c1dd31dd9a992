package com.quadeno.labankey.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.quadeno.labankey.note.db.Note;

/**
 * The quick note editor under the names the toolbox copy of the note add-on
 * (addon.setting.KeyboardNoteDialog) uses; it edits the same note database.
 */
public class QuickNoteDialogView extends com.quadeno.inputmethod.labankey.addon.note.QuickNoteDialogView {
    private InputConnection inputConnection;

    public QuickNoteDialogView(Context context) {
        super(context);
    }

    public QuickNoteDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static com.quadeno.inputmethod.labankey.addon.note.db.Note toDbNote(Note note) {
        com.quadeno.inputmethod.labankey.addon.note.db.Note dbNote =
                new com.quadeno.inputmethod.labankey.addon.note.db.Note(note.getContent());
        dbNote.setId(note.getId());
        return dbNote;
    }

    /** Opens the note for editing at the given list position. */
    public final void loadNote(Note note, int position) {
        bindNote(position, toDbNote(note));
    }

    public final void openNote(Note note) {
        bindNote(-1, toDbNote(note));
    }

    /** The connection the keyboard types into while the editor is shown. */
    public final InputConnection getInputConnection() {
        if (inputConnection == null) {
            EditorInfo editorInfo = new EditorInfo();
            inputConnection = getEditText().onCreateInputConnection(editorInfo);
        }
        return inputConnection;
    }
}
