/*
 * Base holder for the note lists. Every bind hook except setTitle has an empty default, so each
 * row layout overrides only what it shows, and an adapter can call any hook on any holder.
 * setOnClickListener is the only default that does something: it attaches to the whole row view.
 */
package com.quadeno.labankey.note.list.item;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.quadeno.labankey.settings.ui.activity.note.helper.ItemTouchHelperViewHolder;

public abstract class NoteViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public NoteViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setTitle(String title);

    public void setDate(String date) {}

    /** Text style (font type) of an event content row. */
    public void setStyle(int style) {}

    public void setMenuTextColor(int color) {}

    /** Click on the whole row. */
    public void setOnClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }

    public void setOnDragButtonClickListener(View.OnClickListener clickListener) {}

    public void setOnDragButtonLongClickListener(View.OnLongClickListener longClickListener) {}

    /**
     * The drag-helper callbacks, here and in onItemSelected, do nothing unless a subclass
     * overrides them.
     */
    @Override
    public void onItemClear() {}

    public void setSubtitle(String subtitle) {}

    public void highlightText(String searchQuery, String sourceText) {}

    public void setOnItemClickListener(View.OnClickListener clickListener) {}

    public void setOnItemLongClickListener(View.OnLongClickListener longClickListener) {}

    @Override
    public void onItemSelected() {}

    public void setTextColor(int textColor) {}

    public void setHighlightColor(int color) {}

    public void setImagePath(String imagePath) {}

}
