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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A7/K14: a note added on the app's note list is in note.db and on the keyboard's notes page, where a tap inserts it. */
@RunWith(RobolectricTestRunner.class)
public class NoteInKeyboardTest {

    @Test
    public void noteAddedInTheAppIsInTheKeyboard() {
        NoteSettingsActivity notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        int before = NoteDb.getInstance(notes).getAllNotes().size();   // the demo notes of a first start
        notes.findViewById(R.id.add_note_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        QuickNoteDialogView editor = dialog.findViewById(R.id.popup_note_app);
        editor.getEditText().setText("mật khẩu wifi: hoa-sen-2026");
        ((ViewGroup) editor.getChildAt(1)).getChildAt(1).performClick();   // save
        assertEquals(before + 1, NoteDb.getInstance(notes).getAllNotes().size());

        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        NoticeFetchTest.item(NoticeFetchTest.notesPage(), "mật khẩu wifi: hoa-sen-2026").performClick();
        StartKeyboard.idle();
        assertEquals("mật khẩu wifi: hoa-sen-2026", field[0].getText().toString());
    }
}
