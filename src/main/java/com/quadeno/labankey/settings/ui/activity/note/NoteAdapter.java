/*
 * Backs a RecyclerView of notes mixed with event-title rows, all held in one NoteDisplayData list.
 * A row's view type is its layout resource id, chosen by hasNote(), and onCreateViewHolder
 * inflates that id directly and wraps it in the matching holder. Binding wires the clicks: title
 * rows open NoteEventSettingsActivity, note rows open a popup menu or the editor, and a long click
 * asks OnStartDragListener to start a drag. SimpleItemTouchHelperCallback feeds drag steps back
 * through onItemMove, which swaps rows and reports the list to OnNoteListChangeListener. setNotes
 * and setSearchResults replace the list, and a non-empty mSearchQuery switches note rows to a
 * highlighted excerpt.
 */
package com.quadeno.labankey.settings.ui.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.NoteBackground;
import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteEventTitleViewHolder;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.NoteEventSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.note.helper.ItemTouchHelperAdapter;
import com.quadeno.labankey.settings.ui.activity.note.helper.OnNoteListChangeListener;
import com.quadeno.labankey.settings.ui.activity.note.helper.OnStartDragListener;
import com.quadeno.labankey.settings.ui.activity.note.menu.NoteMenuBuilder;
import com.quadeno.labankey.settings.ui.activity.note.menu.NotePopupMenuView;
import com.quadeno.labankey.settings.ui.activity.note.menu.NotePopupMenuView.NotePopupMenuOnClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Rows in display order. setNotes and setSearchResults replace this with a fresh copy; the
     * other methods edit it in place.
     */
    private List<NoteDisplayData> mItems;
    private Context mContext;
    private OnStartDragListener mDragListener;
    /**
     * Read once from resources and handed to each NoteItemViewHolder for coloring search matches.
     */
    private int mHighlightTitleColor;
    private OnNoteListChangeListener mListChangeListener;
    private NotePopupMenuOnClickListener mPopUpMenuListener;
    /**
     * The last popup shown by showNoteMenu. Each menu click replaces it, so dismissPopup only
     * reaches the newest one.
     */
    private PopupWindow mPopupWindow;
    /**
     * When this is empty or null, note rows show plain titles. Otherwise they show the part of
     * their text that matches.
     */
    private String mSearchQuery;

    public NoteAdapter(Context context, ArrayList<NoteDisplayData> noteDisplayData, OnStartDragListener dragListener,
            OnNoteListChangeListener listChangeListener, NotePopupMenuOnClickListener popUpMenuListener) {
        mContext = context;
        // The caller's list itself is kept until setNotes or setSearchResults, so inserts and
        // removals also change that list.
        mItems = noteDisplayData;
        mDragListener = dragListener;
        mListChangeListener = listChangeListener;
        mPopUpMenuListener = popUpMenuListener;
        mHighlightTitleColor = context.getResources().getColor(R.color.note_search_key_highlight_color);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning layout ids lets onCreateViewHolder inflate the view type with no separate
        // mapping.
        if (mItems.get(position).hasNote()) {
            return R.layout.view_note_item;
        }
        return R.layout.view_note_event_title;
    }

    public synchronized void insertNote(int position, Note note) {
        // position may range from 0 to the current size. The note is wrapped so it reads like the
        // other rows.
        mItems.add(position, new NoteDisplayData(note));
        notifyItemInserted(position);
    }

    public int getNoteCount() {
        if (mItems == null || mItems.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (!mItems.get(i).hasNote()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onItemDismiss(int position) {
        // Same effect as removeNote, but reached from the touch helper's swipe callback.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves onto an event-title row are ignored. Dragging a note from row 2 to row 3 swaps
        // them only if row 3 has a note, so the titles stay in place.
        if (getItemViewType(toPosition) != R.layout.view_note_event_title) {
            Collections.swap(mItems, fromPosition, toPosition);
            // The listener gets the whole list after each single swap, so a long drag reports once
            // per step.
            mListChangeListener.onNoteListChanged(mItems);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /** Position of the row showing the note (same id), or -1. */
    public synchronized int indexOfNote(Note note) {
        for (int i = 0; i < mItems.size(); i++) {
            // Event-title rows have no note, hence the null check. Notes are matched by id, not by
            // object.
            Note n = mItems.get(i).getNote();
            if (n != null && n.getId() == note.getId()) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void removeNote(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Row clicks and menu-button clicks share one listener. The anchor id decides: the menu button
     * opens the popup, and any other view opens the note for editing.
     */
    private void showNoteMenu(NoteDisplayData noteData, View anchorView) {
        // Stays 0 if no row equals noteData.
        int position = 0;
        // Finds the first item equal to noteData. That index goes to the menu and to onEdit.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).equals(noteData)) {
                position = i;
                break;
            }
        }
        int id = anchorView.getId();
        if(id == R.id.note_item_btn) {
            // The anchor's context carries the view's theme for the menu. The sizes come from
            // mContext resources.
            Context contextThemeWrapper = anchorView.getContext();
            Note note = noteData.getNote();
            float height = mContext.getResources().getDimension(R.dimen.note_menu_height);
            float width = mContext.getResources().getDimension(R.dimen.note_menu_width);
            float itemWidth = mContext.getResources().getDimension(R.dimen.note_menu_item_width);
            NoteMenuBuilder menuBuilder = new NoteMenuBuilder();
            menuBuilder.setContext(contextThemeWrapper);
            menuBuilder.setNote(note, position);
            menuBuilder.setLayoutRes(R.layout.view_note_popup_menu);
            menuBuilder.setWidth(height);
            menuBuilder.setItemWidth(itemWidth);
            menuBuilder.setListener(mPopUpMenuListener);
            menuBuilder.setHideEdit(false);
            NotePopupMenuView popupMenuView = menuBuilder.build();
            mPopupWindow = new PopupWindow(popupMenuView, (int) height, (int) width);
            // Setting a background and making the popup outside-touchable lets a touch outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.showAsDropDown(anchorView);
        } else if(mPopUpMenuListener != null) {
            // Any view other than the menu button, such as the row itself, goes straight to
            // editing.
            mPopUpMenuListener.onEdit(noteData.getNote(), position);
        }
    }

    public void dismissPopup() {
        // Does nothing when no popup was shown or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setSearchResults(String query, ArrayList<NoteDisplayData> notes) {
        // Copies into a new list, so later changes to notes do not reach the adapter.
        mItems = new ArrayList<>();
        mItems.addAll(notes);
        mSearchQuery = query;
        notifyDataSetChanged();
    }

    public void setNotes(ArrayList<NoteDisplayData> notes) {
        // Clearing the query returns note rows to their plain title on the next bind.
        mSearchQuery = "";
        mItems = new ArrayList<>();
        mItems.addAll(notes);
        notifyDataSetChanged();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case R.layout.view_note_event_title:
                final NoteEvent noteEvent = mItems.get(position).getNoteEvent();
                // Tries the Stb file first, then the note file. If neither exists, no image is
                // set.
                String path = NoteUtils.getStbFilePath(noteEvent.getId());
                if (FileUtils.fileExists(path)) {
                    holder.showImage(path);
                } else {
                    path = NoteUtils.getNoteFilePath(noteEvent.getId());
                    if (FileUtils.fileExists(path)) {
                        holder.showImage(path);
                    }
                }
                holder.setTitle(noteEvent.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(mContext, NoteEventSettingsActivity.class);
                        intent.putExtra("NOTE_EVENT.EventId", noteEvent.getId());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not
                        // an Activity. CLEAR_TOP closes any screens stacked above an existing
                        // instance of this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The event's counter is bumped once per click, before the screen opens.
                        CounterLogger.addCount(mContext, noteEvent.getStsKey(), 1);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case R.layout.view_note_item:
                final NoteDisplayData displayData = mItems.get(position);
                // With a query, the row shows the text excerpt with the match highlighted instead
                // of the title.
                if (TextUtils.isEmpty(mSearchQuery)) {
                    holder.setTitle(displayData.getTitle());
                } else {
                    holder.bind(mSearchQuery, displayData.getText());
                }
                long time = displayData.getTime();
                // The date view gets the time as hours:minutes, then day/month/year.
                holder.bindTitle(new SimpleDateFormat("HH:mm - dd/MM/yyyy").format(time));
                int backgroundResID = displayData.getId();
                // Ids 0 to 5 pick their own background, and larger ids fall back to entry 0. For
                // example, id 3 uses entry 3 and id 9 uses entry 0.
                holder.itemView.setBackgroundResource((backgroundResID < 6)
                    ? NoteBackground.backgroundResIds[backgroundResID]
                    : NoteBackground.backgroundResIds[0]);
                displayData.getId();

                // One listener serves both the row and its menu button. showNoteMenu tells them
                // apart by view id.
                View.OnClickListener listener = v -> showNoteMenu(displayData, v);
                // Restores the default text colors before rebinding a recycled holder.
                holder.reset();
                holder.itemView.setOnClickListener(listener);
                holder.setOnItemClickListener(listener);
                // A long press starts the drag, because SimpleItemTouchHelperCallback turns off
                // its own long-press dragging.
                holder.bindData(v -> {
                    mDragListener.onStartDrag(holder);
                    return true;
                });
                break;
        }
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        NoteViewHolder viewHolder = null;
        switch (viewType) {
            case R.layout.view_note_event_title:
                // The title holder receives the event image height dimension, in pixels.
                viewHolder = new NoteEventTitleViewHolder(v, mContext.getResources().getDimension(R.dimen.note_event_image_height));
                break;

            case R.layout.view_note_item:
                NoteItemViewHolder mNoteViewHolder = new NoteItemViewHolder(v);
                viewHolder = mNoteViewHolder;
                // Set before any bind, since bind() draws search matches in this color.
                mNoteViewHolder.highlightColor = mHighlightTitleColor;
                break;
        }
        return viewHolder;
    }

}
