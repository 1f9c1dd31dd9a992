/*
 * Shows the popup menu for one note: share, edit, move-to-top, delete and a scrollable row of
 * colour swatches, all routed to one NotePopupMenuOnClickListener. The setters store state that
 * bindViews then uses to wire click handlers, hide the edit entry, check the swatch of the note's
 * current colour and, if needed, scroll to it. onClick forwards each action with the note and its
 * list position. For swatches it moves the check mark, writes the new colour id into the note and
 * reports the change. Detaching from the window drops the listener, so later clicks do nothing.
 */
package com.quadeno.labankey.settings.ui.activity.note.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.NoteBackground;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;

public class NotePopupMenuView extends RelativeLayout implements View.OnClickListener {

    private NotePopupMenuOnClickListener listener;
    private float width;
    private float itemWidth;
    /**
     * Index into NoteBackground.viewIds of the checked swatch; it stays 0 when no swatch matches
     * the note's colour id.
     */
    private int selectedColor;
    private boolean hideEdit;
    private Note note;
    private int position;

    public NotePopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotePopupMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotePopupMenuView(Context context, int layout) {
        super(context);
        // Inflates the layout with this view as its attached parent, so findViewById in bindViews
        // finds the menu's children.
        LayoutInflater.from(context).inflate(layout, this, true);
    }

    public final void setListener(NotePopupMenuOnClickListener listener) {
        // A null argument keeps whatever listener was already set instead of clearing it.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    public final void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final void setHideEdit(final boolean hideEdit) {
        this.hideEdit = hideEdit;
    }

    public final void setNote(Note note, int position) {
        this.note = note;
        this.position = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the reference gone, onClick returns early for any click after detach and this view
        // no longer holds the listener.
        this.listener = null;
    }

    /**
     * Must run after setNote, setWidth, setItemWidth and setHideEdit, since it reads all of them;
     * the note must be non-null.
     */
    public final void bindViews () {
        View share = findViewById(R.id.share);
        View edit = findViewById(R.id.edit);
        View moveTop = findViewById(R.id.move_top);
        View delete = findViewById(R.id.delete);
        View color1 = findViewById(R.id.color1);
        View color2 = findViewById(R.id.color2);
        View color3 = findViewById(R.id.color3);
        View color4 = findViewById(R.id.color4);
        View color5 = findViewById(R.id.color5);
        View color6 = findViewById(R.id.color6);

        if (share != null) share.setOnClickListener(this);
        if (edit != null) {
            // When hidden, the edit entry gets no click handler at all.
            if (hideEdit) {
                edit.setVisibility(View.GONE);
            } else {
                edit.setOnClickListener(this);
            }
        }
        if (moveTop != null) moveTop.setOnClickListener(this);
        if (delete != null) delete.setOnClickListener(this);

        if (color1 != null) color1.setOnClickListener(this);
        if (color2 != null) color2.setOnClickListener(this);
        if (color3 != null) color3.setOnClickListener(this);
        if (color4 != null) color4.setOnClickListener(this);
        if (color5 != null) color5.setOnClickListener(this);
        if (color6 != null) color6.setOnClickListener(this);

        for (int index = 0; index < NoteBackground.viewIds.length; index++) {
            // Each id in viewIds must resolve to a NoteMenuColorView in the inflated layout; its
            // index is the colour id compared with the note's.
            NoteMenuColorView colorView = findViewById(NoteBackground.viewIds[index]);
            if (note.getNoteColorId() == index) {
                colorView.setChecked(true);
                selectedColor = index;
            }
            colorView.setOnClickListener(this);
        }

        // Scroll the colour list when the selected colour would not be fully visible
        float visibleWidth = width - itemWidth * (selectedColor + 1);
        // For example, with width 300, itemWidth 60 and selectedColor 4, visibleWidth is 300 - 60
        // * 5 = 0, which is below 60, so a scroll of 300 pixels is posted.
        if (visibleWidth < itemWidth) {
            int finalSelectedColor = selectedColor;
            // Posted to run later on the UI thread, after binding has returned; the index is
            // copied into a final local for the lambda.
            this.post(() -> NotePopupMenuView.this.scrollToColor(finalSelectedColor));

        }
    }

    private void scrollToColor(int colorIndex) {
        View scrollView = findViewById(R.id.list_color);
        // Scrolls by the width of the swatches up to and including the selected one, measured from
        // the current scroll position.
        scrollView.scrollBy((int)(itemWidth * (colorIndex + 1)), 0);
    }

    @Override
    public void onClick(View view) {
        // Copied into a local so the null check and the calls below use the same reference.
        NotePopupMenuOnClickListener listener = this.listener;
        if (null == listener) {
            return;
        }
        switch (view.getId()) {
            case R.id.share:
                listener.onShare(note);
                break;
            case R.id.edit:
                listener.onEdit(note, position);
                break;
            case R.id.move_top:
                listener.onPin(note, position);
                break;
            case R.id.delete:
                listener.onDelete(note);
                break;
            case R.id.color1:
            case R.id.color2:
            case R.id.color3:
            case R.id.color4:
            case R.id.color5:
            case R.id.color6:
                NoteMenuColorView colorView = (NoteMenuColorView) view;
                // The swatch's shape attribute doubles as its colour index.
                int newSelectedColor = colorView.getShape();
                // Clicking the colour that is already selected changes nothing and fires no
                // callback.
                if (selectedColor != newSelectedColor) {
                    ((NoteMenuColorView)findViewById(NoteBackground.viewIds[selectedColor])).setChecked(false);
                    ((NoteMenuColorView)findViewById(NoteBackground.viewIds[newSelectedColor])).setChecked(true);
                    selectedColor = newSelectedColor;
                    // The note object is changed in place before the listener hears of it.
                    note.setNoteColorId(newSelectedColor);
                    listener.onColorChanged(note, position);
                }
                break;
        }
    }

    public interface NotePopupMenuOnClickListener {
        /**
         * A listener that ignores every event, each callback returning false.
         */
        NotePopupMenuOnClickListener EMPTY_LISTENER = new NotePopupMenuOnClickListener() {
            @Override
            public final boolean onShare(Note note) {
                return false;
            }

            @Override
            public final boolean onEdit(Note note, int position) {
                return false;
            }

            @Override
            public final boolean onDelete(Note note) {
                return false;
            }

            @Override
            public final boolean onPin(Note note, int position) {
                return false;
            }

            @Override
            public final boolean onColorChanged(Note note, int position) {
                return false;
            }
        };

        boolean onShare(Note note);
        boolean onEdit(Note note, int position);
        boolean onDelete(Note note);
        boolean onPin(Note note, int position);

        boolean onColorChanged(Note note, int position);
    }

}
