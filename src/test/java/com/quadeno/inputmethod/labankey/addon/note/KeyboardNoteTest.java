package com.quadeno.inputmethod.labankey.addon.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.notice.NoticeFetchTest;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K14: a copied text is pasted from the note add-on's clipboard page; a note written in the quick-note editor is saved and inserted from the notes page. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardNoteTest {

    private static View panel() {
        return KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.viewpager);
    }

    /** The item of a page's list that shows text, laid out so that the holders are bound, then at the list's own size for a finger. */
    private static View item(int pageId, int listId, String text) {
        View item = NoticeFetchTest.item(panel().findViewById(pageId).findViewById(listId), text);
        item.getParent().requestLayout();
        StartKeyboard.idle();
        return item;
    }

    private static void openFromToolbar() {
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note).performClick();
        StartKeyboard.idle();
    }

    @Test
    public void clipPastedAndNoteSavedAndInserted() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        ClipboardManager clipboard = (ClipboardManager) field[0].getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hẹn gặp lại"));
        StartKeyboard.idle();

        openFromToolbar();
        item(R.id.clipboard_view, R.id.recycler_view, "hẹn gặp lại").performClick();
        StartKeyboard.idle();
        assertEquals("hẹn gặp lại", field[0].getText().toString());

        panel().findViewById(R.id.plus_bt).performClick();
        StartKeyboard.idle();
        QuickNoteDialogView editor = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.popup_note_app);
        editor.getEditText().setText("số tài khoản 0123");
        ((ViewGroup) editor.getChildAt(1)).getChildAt(1).performClick();   // save
        StartKeyboard.idle();
        assertTrue(NoteDb.getInstance(ime).getAllNotes().stream().anyMatch(note -> "số tài khoản 0123".equals(note.getContent())));

        openFromToolbar();
        item(R.id.note_in_board, R.id.recycler_view, "số tài khoản 0123").performClick();
        StartKeyboard.idle();
        assertEquals("hẹn gặp lại số tài khoản 0123", field[0].getText().toString());
    }

    /** A second editor closes on Lưu like the first, blank text stored as nothing; then the Notes button opens its page and a key types into the field. */
    @Test
    public void secondEditorClosesLikeTheFirst() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        int before = NoteDb.getInstance(ime).getAllNotes().size();
        for (String text : new String[] {"mua banhs mif ", "   "}) {
            StartKeyboard.touch(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note));
            StartKeyboard.touch(panel().findViewById(R.id.plus_bt));
            QuickNoteDialogView editor = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.popup_note_app);
            editor.getEditText().setText(text);
            StartKeyboard.touch(((ViewGroup) editor.getChildAt(1)).getChildAt(1));   // Lưu
            assertNull(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.popup_note_app));
        }
        assertEquals(before + 1, NoteDb.getInstance(ime).getAllNotes().size());
        StartKeyboard.touch(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note));
        assertTrue("the Notes button opens its page", panel() != null && panel().isShown());
        StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), 'a');
        assertEquals("a", field[0].getText().toString());
    }

    /** The top row holding the field's text opens the editor; with text added by keys, Lưu stores it as a new note, listed. */
    @Test
    public void fieldTextRowSavedAsNewNote() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        int before = NoteDb.getInstance(ime).getAllNotes().size();
        for (char c : "gaajp laij sau nhes.".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
        StartKeyboard.touch(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note));
        StartKeyboard.touch(item(R.id.note_in_board, R.id.recycler_view, "gặp lại sau nhé."));
        for (char c : " ddusng hejn".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
        QuickNoteDialogView editor = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.popup_note_app);
        StartKeyboard.touch(((ViewGroup) editor.getChildAt(1)).getChildAt(1));   // Lưu
        assertEquals(before + 1, NoteDb.getInstance(ime).getAllNotes().size());
        assertTrue(NoteDb.getInstance(ime).getAllNotes().stream().anyMatch(note -> "gặp lại sau nhé. đúng hẹn".equals(note.getContent())));
        StartKeyboard.touch(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note));
        item(R.id.note_in_board, R.id.recycler_view, "đúng hẹn");
    }

    /** A note of exactly 50 letters, saved in the editor, is listed whole on the notes page, no "…" after it. */
    @Test
    public void fiftyLetterNoteListedWithoutEllipsis() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        String text = "hẹn gặp lại ở quán cà phê cũ lúc bảy giờ sáng mai.";
        StartKeyboard.touch(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note));
        StartKeyboard.touch(panel().findViewById(R.id.plus_bt));
        QuickNoteDialogView editor = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.popup_note_app);
        editor.getEditText().setText(text);
        StartKeyboard.touch(((ViewGroup) editor.getChildAt(1)).getChildAt(1));   // Lưu
        StartKeyboard.touch(KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.toolbar_mode_note));
        ArrayList<View> ellipsis = new ArrayList<>();
        item(R.id.note_in_board, R.id.recycler_view, text).findViewsWithText(ellipsis, "…", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("listed whole", ellipsis.isEmpty());
    }
}
