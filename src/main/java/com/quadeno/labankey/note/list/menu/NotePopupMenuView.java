/*
 * Popup menu for one note, inflated from a given layout into this RelativeLayout. It holds action
 * items for copy, edit, delete and move, plus color swatches. initViews attaches click handlers,
 * checks the swatch that matches the note's color and scrolls it into view, so setNote,
 * setMaxWidth and setItemWidth need to run before it. onClick passes each action to the listener
 * along with the note and its list position. A color pick changes the note's color in place before
 * the listener is told. The listener is dropped on detach, so clicks after that do nothing.
 */
package com.quadeno.labankey.note.list.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadeno.labankey.note.NoteMenuColorView;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.labankey.note.list.helper.NoteBackground;

public class NotePopupMenuView extends RelativeLayout implements View.OnClickListener {

    private Note note;
    private int position;
    private int selectedColorIndex;
    private float maxWidth;
    private NotePopupMenuOnClickListener clickListener;
    /**
     * Package-private so the posted scroll task can read it.
     */
    float itemWidth;

    public NotePopupMenuView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public final void setMenuClickListener(NotePopupMenuOnClickListener clickListener) {
        // A null listener is ignored and any earlier listener is kept.
        if (clickListener != null)
            this.clickListener = clickListener;
    }

    public final void setMaxWidth (float width) {
        maxWidth = width;
    }

    public final void setItemWidth (float width) {
        itemWidth = width;
    }

    public final void setNote (Note note, int position) {
        this.note = note;
        this.position = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the listener is cleared, the null check in onClick turns later clicks into no-ops.
        clickListener = null;
    }

    public final void initViews() {
        View view;
        view = findViewById(R.id.note_menu_copy);
        View _edit = findViewById(R.id.note_menu_view_edit);
        View _delete = findViewById(R.id.note_menu_delete);
        View _move = findViewById(R.id.note_menu_move);

        // Each swatch is looked up by ID and skipped if absent. The loop below also attaches
        // handlers to the views listed in NoteBackground.nameResIds.
        View _note_col0 = findViewById(R.id.note_menu_image_purple);
        View _note_col1 = findViewById(R.id.note_menu_image_blue);
        View _note_col2 = findViewById(R.id.note_menu_image_green);
        View _note_col3 = findViewById(R.id.note_menu_image_yellow);
        View _note_col4 = findViewById(R.id.note_menu_image_pink);
        View _note_col5 = findViewById(R.id.note_menu_image_orange);

        if (view != null)           view        .setOnClickListener(this);
        if (_edit != null)          _edit       .setOnClickListener(this);
        if (_delete != null)        _delete     .setOnClickListener(this);
        if (_move != null)          _move       .setOnClickListener(this);
        if (_note_col0 != null)     _note_col0  .setOnClickListener(this);
        if (_note_col1 != null)     _note_col1  .setOnClickListener(this);
        if (_note_col2 != null)     _note_col2  .setOnClickListener(this);
        if (_note_col3 != null)     _note_col3  .setOnClickListener(this);
        if (_note_col4 != null)     _note_col4  .setOnClickListener(this);
        if (_note_col5 != null)     _note_col5  .setOnClickListener(this);

        // The loop index is used as the color index. The swatch whose index equals the note's
        // color is checked and recorded. If none matches, selectedColorIndex stays at its default
        // of 0.
        for (int i = 0; i < NoteBackground.nameResIds.length; i++) {
            NoteMenuColorView noteMenuColorView = (NoteMenuColorView) findViewById(NoteBackground.nameResIds[i]);
            if (note.getNoteColorId() == i) {
                noteMenuColorView.setChecked(true);
                selectedColorIndex = i;
            }
            noteMenuColorView.setOnClickListener(this);
        }

        // scroll so that the selected color stays visible
        if (maxWidth - itemWidth * (selectedColorIndex + 1) < itemWidth) {
            // Copied into a final local so the anonymous Runnable can use it. The scroll is posted
            // so it runs later on the UI thread rather than during initViews.
            final int selected = selectedColorIndex;
            post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.note_menu_scroll_view).scrollBy((int) (itemWidth * (selected + 1)), 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (clickListener != null) {
            switch (viewId) {
                case R.id.note_menu_view_edit:
                    clickListener.onEditClicked(note, position);
                    break;
                case R.id.note_menu_delete:
                    clickListener.onDeleteClicked(note, position);
                    break;
                case R.id.note_menu_copy:
                    clickListener.onCopyClicked(note);
                    break;
                case R.id.note_menu_move:
                    clickListener.onMoveClicked(note);
                    break;
                case R.id.note_menu_image_purple:
                case R.id.note_menu_image_blue:
                case R.id.note_menu_image_green:
                case R.id.note_menu_image_yellow:
                case R.id.note_menu_image_pink:
                case R.id.note_menu_image_orange:
                    NoteMenuColorView noteMenuColorView = (NoteMenuColorView) v;
                    // The swatch's style attribute is its color index.
                    int colorIndex = noteMenuColorView.getStyle();
                    // Clicking the color that is already checked does nothing. Otherwise the check
                    // mark moves, the note is updated in memory and the listener receives the note
                    // with its new color.
                    if (selectedColorIndex != colorIndex) {
                        ((NoteMenuColorView) findViewById(NoteBackground.nameResIds[selectedColorIndex])).setChecked(false);
                        ((NoteMenuColorView) findViewById(NoteBackground.nameResIds[colorIndex])).setChecked(true);
                        selectedColorIndex = colorIndex;
                        note.setNoteColorId(selectedColorIndex);
                        clickListener.onColorChanged(note, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onClick ignores the boolean each callback returns.
     */
    public interface NotePopupMenuOnClickListener {
        boolean onEditClicked(Note note, int position);

        boolean onDeleteClicked(Note note, int position);

        boolean onCopyClicked(Note note);

        boolean onMoveClicked(Note note);

        boolean onColorChanged(Note note, int position);
    }
}
