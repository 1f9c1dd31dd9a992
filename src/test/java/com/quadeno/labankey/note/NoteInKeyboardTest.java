package com.quadeno.labankey.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

    /** After a layout pass: the menu button of the row that shows text, then a touch on Delete, whole in its popup menu. */
    private static void deleteOnTheList(NoteSettingsActivity notes, String text) {
        ShadowLooper.idleMainLooper();
        View root = notes.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView list = notes.findViewById(R.id.note_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.note_item_title_tv);
            if (title != null && title.isShown() && text.contentEquals(title.getText())) {
                list.getChildAt(i).findViewById(R.id.note_item_btn).performClick();
                ShadowLooper.idleMainLooper();   // the popup's layout pass
                View delete = shadowOf(notes.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete);
                assertEquals(notes.getString(R.string.delete), ((TextView) delete).getText().toString());
                Rect shown = new Rect();   // the part of the Delete row inside the popup: all of it
                assertTrue(delete.getGlobalVisibleRect(shown) && shown.height() == delete.getHeight() && shown.width() == delete.getWidth());
                long t = SystemClock.uptimeMillis();   // a finger on its middle
                delete.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
                delete.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
                ShadowLooper.idleMainLooper();   // the click a lifted finger posts
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
