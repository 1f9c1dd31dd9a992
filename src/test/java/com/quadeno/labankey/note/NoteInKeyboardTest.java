package com.quadeno.labankey.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.addon.note.QuickNoteDialogView;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.notice.NoticeFetchTest;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.google.android.material.snackbar.Snackbar;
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

    /** Deleting on the note list (the row's menu button, then Delete) waits for its snackbar: undo keeps the note, otherwise it goes. */
    @Test
    public void deletedNoteStaysUntilTheSnackbarGoesWithoutUndo() {
        NoteSettingsActivity notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        NoteDb db = NoteDb.getInstance(notes);
        add(notes, "giờ hẹn: 7 giờ tối");
        int count = db.getAllNotes().size();

        deleteOnTheList(notes, "giờ hẹn: 7 giờ tối");
        Snackbar bar = ReflectionHelpers.getField(notes, "snackbar");
        bar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();   // undo
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(count, db.getAllNotes().size());

        deleteOnTheList(notes, "giờ hẹn: 7 giờ tối");
        ((Snackbar) ReflectionHelpers.getField(notes, "snackbar")).dismiss();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(count - 1, db.getAllNotes().size());
    }

    /** "Move to top" in a note's menu closes the menu; the note heads the list when the screen is opened again. */
    @Test
    public void noteMovedToTopStaysThereAfterReopening() {
        NoteSettingsActivity notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        add(notes, "số tài khoản: 0123");
        add(notes, "mã cửa: 2580");
        notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();   // in the stored order: added last
        assertFalse(menuItemOnTheList(notes, "mã cửa: 2580", R.id.move_top, R.string.note_menu_move_top).isShowing());
        notes = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        layOut(notes);
        RecyclerView list = notes.findViewById(R.id.note_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.note_item_title_tv);
            if (title != null) {
                assertEquals("mã cửa: 2580", title.getText().toString());
                return;
            }
        }
        throw new AssertionError("no note row");
    }

    private static void deleteOnTheList(NoteSettingsActivity notes, String text) {
        menuItemOnTheList(notes, text, R.id.delete, R.string.delete);
    }

    private static void layOut(NoteSettingsActivity notes) {
        ShadowLooper.idleMainLooper();
        View root = notes.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * After a layout pass: the menu button of the row that shows text, then a touch on the menu's item (its word), whole
     * in its popup menu, which hides the list under it. Returns the menu.
     */
    private static PopupWindow menuItemOnTheList(NoteSettingsActivity notes, String text, int item, int word) {
        layOut(notes);
        RecyclerView list = notes.findViewById(R.id.note_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.note_item_title_tv);
            if (title != null && title.isShown() && text.contentEquals(title.getText())) {
                list.getChildAt(i).findViewById(R.id.note_item_btn).performClick();
                ShadowLooper.idleMainLooper();   // the popup's layout pass
                PopupWindow menu = shadowOf(notes.getApplication()).getLatestPopupWindow();
                View row = menu.getContentView().findViewById(item);
                assertEquals(notes.getString(word), ((TextView) row).getText().toString());
                assertEquals(255, ((ColorDrawable) ((View) row.getParent()).getBackground()).getAlpha());   // opaque
                Rect shown = new Rect();   // the part of the row inside the popup: all of it
                assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() && shown.width() == row.getWidth());
                long t = SystemClock.uptimeMillis();   // a finger on its middle
                row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
                row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
                ShadowLooper.idleMainLooper();   // the click a lifted finger posts
                return menu;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
