/*
 * Base row holder for the note list: every hook is an empty default that subclasses override as
 * needed, and only setTitle must be written. It also fulfils the ItemTouchHelperViewHolder
 * callbacks with empty bodies.
 */
package com.quadeno.inputmethod.labankey.addon.note.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.settings.ui.activity.note.helper.ItemTouchHelperViewHolder;

public abstract class NoteViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    protected NoteViewHolder() {
        super(null);
    }

    protected NoteViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData(View.OnLongClickListener data) {
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
    }

    public void reset() {
    }

    public abstract void setTitle(String title);

    public void bind(String time, String title) {
    }

    public void bindTitle(String title) {
    }

    public void showImage(String mPath) {
    }

    /**
     * The selection and clear callbacks do nothing here; a subclass that shows feedback for them
     * overrides both.
     */
    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
