package com.quadeno.inputmethod.labankey.addon.note;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.labankey.view.KeyboardSearchEditText;

/**
 * The quick note editor: a text field and Cancel / Save. Inside the keyboard (KeyboardNoteDialog)
 * it saves into NoteDb itself and closes the add-on; in the notes screen a QuickNoteClickListener
 * gets the result instead. A bound stored note is edited in place; otherwise a new note is created.
 */
public class QuickNoteDialogView extends LinearLayout implements View.OnClickListener {

    /** Results for the notes screen. */
    public interface QuickNoteClickListener {
        void onNoteEdited(int position, Note note);

        void onCancel();

        void onNoteCreated(Note note);
    }

    private final KeyboardSearchEditText editText;
    private final Button cancelButton;
    private final Button saveButton;
    private AddOnActionListener actionListener;
    private QuickNoteClickListener clickListener;
    private Note note;
    private int position = -1;
    private InputConnection inputConnection;

    public QuickNoteDialogView(Context context) {
        this(context, null);
    }

    public QuickNoteDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.popup_note_app);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        editText = new KeyboardSearchEditText(context, null);
        editText.setMinLines(3);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setHint(R.string.quick_note_hint);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.quick_note_cancel);
        cancelButton.setOnClickListener(this);
        saveButton = new Button(context);
        saveButton.setText(R.string.quick_note_save);
        saveButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(saveButton);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final EditText getEditText() {
        return editText;
    }

    public final void setActionListener(AddOnActionListener listener) {
        this.actionListener = listener;
    }

    public final void setQuickNoteClickListener(QuickNoteClickListener listener) {
        this.clickListener = listener;
    }

    /** Edits this note; position is where the caller shows it (passed back on save). */
    public final void bindNote(int position, Note note) {
        this.position = position;
        this.note = note;
        editText.setText(note == null ? "" : note.getContent());
        editText.setSelection(editText.getText().length());
    }

    /** A note of the app's note list (com.quadeno.labankey.note.db), as addon.setting.KeyboardNoteDialog passes it. */
    public final void loadNote(com.quadeno.labankey.note.db.Note note, int position) {
        bindNote(position, toDbNote(note));
    }

    public final void openNote(com.quadeno.labankey.note.db.Note note) {
        bindNote(-1, toDbNote(note));
    }

    private static Note toDbNote(com.quadeno.labankey.note.db.Note note) {
        Note dbNote = new Note(note.getContent());
        dbNote.setId(note.getId());
        return dbNote;
    }

    /** The connection the keyboard types into while the editor is shown. */
    public final InputConnection getInputConnection() {
        if (inputConnection == null) {
            inputConnection = editText.onCreateInputConnection(new EditorInfo());
        }
        return inputConnection;
    }

    public final void release() {
        actionListener = null;
        clickListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (clickListener != null) clickListener.onCancel();
            close();
        } else if (v == saveButton) {
            save(editText.getText() == null ? "" : editText.getText().toString());
            close();
        }
    }

    private void save(String content) {
        Context context = getContext();
        if (note != null && note.getId() > 0L) {
            note.setContent(content);
            note.updateRepresentContent();
            note.setLastEditTime(System.currentTimeMillis());
            if (clickListener != null) {
                clickListener.onNoteEdited(position, note);
            } else {
                NoteDb.getInstance(context).updateNote(note);
            }
        } else if (!TextUtils.isEmpty(content.trim())) {
            Note created = new Note(content);
            if (clickListener != null) {
                clickListener.onNoteCreated(created);
            } else {
                created.setId(NoteDb.getInstance(context).insertNote(created));
            }
        }
    }

    private void close() {
        if (actionListener != null) {
            actionListener.dismiss();
        }
    }
}
