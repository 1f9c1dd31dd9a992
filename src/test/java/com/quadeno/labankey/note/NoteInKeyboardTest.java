package com.quadeno.labankey.note;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.note.QuickNoteDialogView;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.notice.NoticeFetchTest;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.google.android.material.snackbar.Snackbar;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A7/K14: a note added on the app's note list is in note.db and on the keyboard's notes page, where a tap inserts it. */
@RunWith(RobolectricTestRunner.class)
public class NoteInKeyboardTest {

    /** The note list's "+" button, the quick-note editor, its save button. */
    static void add(NoteSettingsActivity notes, String text) {
        notes.findViewById(R.id.add_note_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        QuickNoteDialogView editor = dialog.findViewById(R.id.popup_note_app);
        editor.getEditText().setText(text);
        ((ViewGroup) editor.getChildAt(1)).getChildAt(1).performClick();   // save
    }

    @Test
    public void noteAddedInTheAppIsInTheKeyboard() {
        NoteSettingsActivity notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        int before = NoteDb.getInstance(notes).getAllNotes().size();   // the demo notes of a first start
        add(notes, "mật khẩu wifi: hoa-sen-2026");
        assertEquals(before + 1, NoteDb.getInstance(notes).getAllNotes().size());

        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        NoticeFetchTest.item(NoticeFetchTest.notesPage(), "mật khẩu wifi: hoa-sen-2026").performClick();
        StartKeyboard.idle();
        assertEquals("mật khẩu wifi: hoa-sen-2026", field[0].getText().toString());
    }

    /** Deleting on the note list waits for its snackbar: undo keeps the note in note.db, otherwise it goes. */
    @Test
    public void deletedNoteStaysUntilTheSnackbarGoesWithoutUndo() {
        NoteSettingsActivity notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        NoteDb db = NoteDb.getInstance(notes);
        add(notes, "giờ hẹn: 7 giờ tối");
        Note note = db.getAllNotes().get(0);
        int count = db.getAllNotes().size();

        notes.onDelete(note);
        Snackbar bar = ReflectionHelpers.getField(notes, "snackbar");
        bar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();   // undo
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(count, db.getAllNotes().size());

        notes.onDelete(note);
        ((Snackbar) ReflectionHelpers.getField(notes, "snackbar")).dismiss();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(count - 1, db.getAllNotes().size());
    }
}
