/*
 * Feeds a RecyclerView with a mixed list of notes and event title rows. Each row's layout resource
 * doubles as its view type, so one value decides both what to inflate and how to bind. The list in
 * items is changed in place by insert, remove, swipe-dismiss and drag-move calls, or swapped out
 * whole by the replace methods, which also set the search keyword used when binding note text. A
 * tap on a note row either opens a small popup menu or reports the click through
 * popupMenuListener, and a long press on the drag button hands the holder to dragListener to start
 * a drag. A tap on an event row opens the event settings screen.
 */
package com.quadeno.labankey.note.list.adapter.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.list.helper.NoteBackground;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.note.list.helper.listener.OnNoteListChangeListener;
import com.quadeno.labankey.note.list.helper.listener.OnStartDragListener;
import com.quadeno.labankey.note.list.helper.utils.ItemTouchHelperAdapter;
import com.quadeno.labankey.note.list.item.NoteDisplayData;
import com.quadeno.labankey.note.list.item.NoteEventTitleViewHolder;
import com.quadeno.labankey.note.list.item.NoteItemViewHolder;
import com.quadeno.labankey.note.list.item.NoteViewHolder;
import com.quadeno.labankey.note.list.menu.NoteMenuBuilder;
import com.quadeno.labankey.note.list.menu.NotePopupMenuView;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.NoteEventSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter
        implements ItemTouchHelperAdapter {
    Context context;
    /**
     * The constructor keeps the caller's list itself, not a copy, so insertNote, removeNote,
     * moveItem and dismissItem also change that list until a replace method installs a fresh one.
     */
    List<NoteDisplayData> items;
    OnStartDragListener dragListener;
    private OnNoteListChangeListener listChangeListener;
    NotePopupMenuView.NotePopupMenuOnClickListener popupMenuListener;
    /**
     * Search term for highlighting. When it is null or empty, onBindViewHolder shows plain note
     * content.
     */
    private String keyword;
    /**
     * Menu text colour, read once from resources in the constructor and handed to every note
     * holder as it is created.
     */
    private int color;
    /**
     * Holds only the most recently opened popup, so dismissPopup can close it. Opening another
     * popup replaces the reference.
     */
    PopupWindow popupWindow;

    public NoteAdapter(Context context, List<NoteDisplayData> items,
                       OnStartDragListener dragListener,
                       OnNoteListChangeListener listener,
                       NotePopupMenuView.NotePopupMenuOnClickListener popupListener) {
        this.context = context;
        this.items = items;
        this.dragListener = dragListener;
        this.listChangeListener = listener;
        this.popupMenuListener = popupListener;
        color = context.getResources().getColor(R.color.pop_menu_text_color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isNote()) {
            return R.layout.layout_note_item;
        } else {
            return R.layout.layout_note_event_item;
        }
    }

    /**
     * Notifies only the inserted slot, so the RecyclerView animates a single row. The position
     * must be between 0 and size inclusive, or List.add throws.
     */
    public final synchronized void insertNote(int position, Note note) {
        NoteDisplayData displayData = new NoteDisplayData(note);
        items.add(position, displayData);
        notifyItemInserted(position);
    }

    /**
     * The position must be an existing index, or List.remove throws before any notification is
     * sent.
     */
    public final synchronized void removeNote(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Copies into a new list, so later changes to displayData do not reach the adapter. It then
     * rebinds every row so visible notes pick up the new keyword highlighting.
     */
    public final void replaceItemsWithKeyword(List<NoteDisplayData> displayData, String keyword) {
        items = new ArrayList<>();
        items.addAll(displayData);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Clearing the keyword to an empty string makes onBindViewHolder fall back to plain content
     * for every note.
     */
    public final void replaceItems(List<NoteDisplayData> displayData) {
        keyword = "";
        items = new ArrayList<>();
        items.addAll(displayData);
        notifyDataSetChanged();
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        // Notes can't be moved onto an event title
        if (getItemViewType(toPosition) == R.layout.layout_note_item) {
            Collections.swap(items, fromPosition, toPosition);
            // The listener receives the whole list after every accepted swap, before the
            // RecyclerView is told about the move.
            listChangeListener.onNoteListChanged(items);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public final void dismissItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public final int getNoteCount() {
        int result = 0;
        if (items == null || items.isEmpty()) {
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isNote()) {
                result += 1;
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(viewType, viewGroup, false);
        NoteViewHolder holder = null;
        switch (viewType) {
            case R.layout.layout_note_item: {
                holder = new NoteItemViewHolder(view);
                holder.setMenuTextColor(color);
                break;
            }
            case R.layout.layout_note_event_item: {
                holder = new NoteEventTitleViewHolder(
                        view, context.getResources().getDimension(R.dimen.ll_float_button));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on both holder types built in onCreateViewHolder extending
        // NoteViewHolder.
        NoteViewHolder viewHolder = (NoteViewHolder) holder;
        switch (viewHolder.getItemViewType()) {
            case R.layout.layout_note_event_item: {
                final NoteEvent event = items.get(position).getNoteEvent();
                // The sticker file is used when present. Otherwise the note file is used, and if
                // neither file exists setImage is not called for this row.
                String stickerFile = NoteUtils.getStickerFilePath(event.getEventId());
                if (FileUtils.fileExists(stickerFile)) {
                    viewHolder.setImage(NoteUtils.getStickerFilePath(event.getEventId()));
                } else if (FileUtils.fileExists(NoteUtils.getNoteFilePath(event.getEventId()))) {
                    viewHolder.setImage(NoteUtils.getNoteFilePath(event.getEventId()));
                }
                viewHolder.setText(event.getTitle());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not
                        // an Activity. CLEAR_TOP brings an existing settings screen forward
                        // instead of stacking a new one. The event id travels in the extra.
                        Intent intent = new Intent(context, NoteEventSettingsActivity.class);
                        intent.putExtra("NOTE_EVENT.EventId", event.getEventId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Counts one tap under the event's own stats key before the screen is
                        // opened.
                        CounterLogger.count(
                                context,
                                event.getStatsKey(),
                                1);
                        context.startActivity(intent);
                    }
                });
                break;
            }
            case R.layout.layout_note_item: {
                // Captured as final so the click handlers below refer to this note, not to a
                // position, even after rows move.
                final NoteDisplayData data = items.get(position);
                if (TextUtils.isEmpty(keyword)) {
                    viewHolder.setText(data.getContent());
                } else {
                    viewHolder.setHighlightedText(keyword, data.getSearchableContent());
                }
                viewHolder.setDate(NoteUtils.formatDate(data.getTime()));

                // The background drawable and the text colour come from the same background index,
                // so they always change together.
                viewHolder.itemView.setBackgroundResource(
                        NoteBackground.getBackgroundResource(data.getBackgroundIndex()));
                viewHolder.setTextColor(NoteBackground.getTextColor(data.getBackgroundIndex()));
                // The note's current index is found with equals at click time rather than using
                // the bound position, because drags and removals shift rows without rebinding
                // them.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        // Position of the note in the list, 0 if it is not found
                        int pos = 0;
                        for (int position = 0; position < items.size(); position++) {
                            if (items.get(position).equals(data)) {
                                pos = position;
                                break;
                            }
                        }
                        // Only a view whose id is btnDragNote opens the popup menu. Any other
                        // click is passed to onNoteClick along with the index found above.
                        if (id == R.id.btnDragNote) {
                            Context context = view.getContext();
                            Note note = data.getNote();
                            float width = NoteAdapter.this.context.getResources()
                                    .getDimension(R.dimen.pop_menu_width);
                            float height = NoteAdapter.this.context.getResources()
                                    .getDimension(R.dimen.pop_menu_height);
                            float margin = NoteAdapter.this.context.getResources()
                                    .getDimension(R.dimen.pop_menu_margin_top);
                            NoteMenuBuilder builder = new NoteMenuBuilder();
                            // The menu receives the note and its current index, so menu actions
                            // know which row they act on. The small layout is used, not expanded.
                            builder.setContext(context).setNote(note, pos).setLayoutId(R.layout.layout_pop_menu_small)
                                    .setWidth(width).setMarginTop(margin).setOnClickListener(popupMenuListener).setExpanded(false);
                            NotePopupMenuView menuView = builder.build();
                            // The float dimensions are truncated to whole pixels. The transparent
                            // background and outside touch let a tap elsewhere close the popup,
                            // and the popup opens just below the clicked view.
                            popupWindow = new PopupWindow(menuView, (int) width, (int) height);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.showAsDropDown(view);
                        } else {
                            if (popupMenuListener != null) {
                                popupMenuListener.onNoteClick(data.getNote(), pos);
                            }
                        }
                    }
                });
                // The drag button gets the same click handling as the whole row: a popup for
                // btnDragNote, otherwise onNoteClick.
                viewHolder.setOnDragButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        // Position of the note in the list, 0 if it is not found
                        int pos = 0;
                        for (int position = 0; position < items.size(); position++) {
                            if (items.get(position).equals(data)) {
                                pos = position;
                                break;
                            }
                        }
                        if (id == R.id.btnDragNote) {
                            Context context = view.getContext();
                            Note note = data.getNote();
                            float width = NoteAdapter.this.context.getResources().getDimension(R.dimen.pop_menu_width);
                            float height = NoteAdapter.this.context.getResources().getDimension(R.dimen.pop_menu_height);
                            float pop_menu_margin_top = NoteAdapter.this.context.getResources().getDimension(R.dimen.pop_menu_margin_top);
                            NotePopupMenuView menuView;
                            NoteMenuBuilder builder;
                            builder = new NoteMenuBuilder();
                            builder.setContext(context).setNote(note, pos).setLayoutId(R.layout.layout_pop_menu_small).setWidth(width).setMarginTop(pop_menu_margin_top).setOnClickListener(popupMenuListener).setExpanded(false);

                            menuView = builder.build();
                            popupWindow = new PopupWindow(menuView, (int) width, (int) height);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.showAsDropDown(view);
                        } else {
                            if (popupMenuListener != null) {
                                popupMenuListener.onNoteClick(data.getNote(), pos);
                            }
                        }
                    }
                });
                // A long press on the drag button starts the drag for this holder. Returning true
                // consumes the press, so no click fires afterwards.
                viewHolder.setOnDragButtonLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dragListener.onStartDrag(viewHolder);
                        return true;
                    }
                });
            }
        }
    }
}
