/*
 * Holds one clipboard row's views: the content text, the time label and the pin icon, which the
 * adapter fills through setTitle, setPinned and timeView.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;

public class ClipboardView$ClipboardAdapter$NoteClipboardViewHolder extends NoteViewHolder {
    public TextView contentView;
    public TextView timeView;
    public ImageView pinIcon;
    final ClipboardView$ClipboardAdapter adapter;

    public ClipboardView$ClipboardAdapter$NoteClipboardViewHolder(ClipboardView$ClipboardAdapter clipboardAdapter, @NonNull View itemView,
                            float textSize) {
        super(itemView);
        adapter = clipboardAdapter;

        contentView = itemView.findViewById(R.id.clipboard_item_content);
        // The size is applied as raw pixels because the adapter already scaled the dimension
        // resource.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        timeView = itemView.findViewById(R.id.clipboard_item_time);
        pinIcon = itemView.findViewById(R.id.clipboard_item_pin);
    }

    @Override
    public final void setTitle(String title) {
        // Content over 100 characters shows only its first 100, with no ellipsis.
        if (title.length() > 100) {
            contentView.setText(title.substring(0, 100));
        } else {
            contentView.setText(title);
        }
    }

    public final void setPinned(boolean pinned) {
        // GONE rather than INVISIBLE lets the row reclaim the icon's space.
        pinIcon.setVisibility(pinned ? View.VISIBLE : View.GONE);
    }
}
