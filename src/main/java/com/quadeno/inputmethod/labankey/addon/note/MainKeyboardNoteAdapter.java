/*
 * Feeds the keyboard's note list, mixing saved notes, a new-note entry and note events from one
 * list of NoteDisplayData. Each row's view type is the layout it inflates, so getItemViewType and
 * onCreateViewHolder must agree on the same three values. Binding wires taps to the static
 * handlers, which act only while an action listener is set, and records the first row's height so
 * getContentHeight can estimate the list height. Menu popups are created on each tap, and only the
 * latest one is tracked.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteEventTitleViewHolder;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.note.menu.NoteMenuBuilder;
import com.quadeno.labankey.settings.ui.activity.note.menu.NotePopupMenuView;

import java.util.ArrayList;
import java.util.List;

public class MainKeyboardNoteAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of NoteDisplayData that is shared with the caller by reference, and addNote inserts
     * into it directly.
     */
    private List items;
    /**
     * itemHeight and the two text sizes are set once from resource dimensions times the scale, and
     * every row gets itemHeight as its layout height.
     */
    private int itemHeight;
    private float itemTextSize;
    private float titleTextSize;
    boolean darkMode = false;

    // Height of a single item, taken from the first laid out note row
    private int measuredHeight;

    /**
     * Holds only the most recently opened menu popup, and opening another replaces the reference.
     */
    private PopupWindow menuPopup;
    private NotePopupMenuView.NotePopupMenuOnClickListener menuClickListener = NotePopupMenuView.NotePopupMenuOnClickListener.EMPTY_LISTENER;
    private AddOnActionListener actionListener;

    public MainKeyboardNoteAdapter(final Resources resources, final ArrayList list, float textSizeScale) {
        super();
        items = list;
        titleTextSize = resources.getDimension(2131166102) * textSizeScale;
        itemTextSize = resources.getDimension(2131166106) * textSizeScale;
        // Casting truncates, so a 45 px dimension with scale 1.5 gives 67 rather than 67.5.
        itemHeight = (int) (resources.getDimension(2131166105) * textSizeScale);
    }

    // Saved notes are pasted; the empty entry opens the quick note dialog
    public static void onNoteClick(MainKeyboardNoteAdapter adapter, Note note, NoteViewHolder holder) {
        if (adapter.actionListener != null) {
            // A positive id marks a saved note, and an id of zero or less marks the new-note
            // entry.
            if (note.getId() > 0L) {
                adapter.actionListener.commitText(1, note.getContent());
                CounterLogger.log(holder.itemView.getContext(), "tb_paste_note");
            } else if (!adapter.darkMode && adapter.actionListener != null) {
                Context context = holder.itemView.getContext();
                // The limit check counts notes in the database, so the dialog is refused once 200
                // or more notes are stored.
                if (NoteUtils.isNoteLimitReached(context)) {
                    NoteUtils.showNoteLimitToast(context);
                } else {
                    KeyboardNoteDialog dialog = new KeyboardNoteDialog();
                    dialog.setNote(note);
                    adapter.actionListener.onAddOnAttached(dialog);
                    CounterLogger.log(context, "tb_cr_note_first");
                }
            }
        }
    }

    public static void onNoteMenuClick(MainKeyboardNoteAdapter adapter, Note note, int position, View view) {
        // Only saved notes get a menu, and only while a listener is set.
        if (adapter.actionListener != null && note.getId() > 0L) {
            Context context = view.getContext();
            float menuWidth = context.getResources().getDimension(2131166115);
            float menuHeight = context.getResources().getDimension(2131166114);
            float itemSize = context.getResources().getDimension(2131166112);
            NoteMenuBuilder builder = new NoteMenuBuilder();
            builder.setContext(context);
            builder.setNote(note, position);
            builder.setLayoutRes(2131558648);
            builder.setWidth(menuWidth);
            builder.setItemWidth(itemSize);
            builder.setListener(adapter.menuClickListener);
            NotePopupMenuView menuView = builder.build();
            // A new popup is built on every tap, and its size comes from the menu dimensions
            // truncated to whole pixels.
            adapter.menuPopup = new PopupWindow(menuView, (int) menuWidth, (int) menuHeight);
            // A transparent background together with outside-touchable lets taps outside the popup
            // dismiss it.
            adapter.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
            adapter.menuPopup.setOutsideTouchable(true);
            adapter.menuPopup.showAsDropDown(view);
        }
    }

    public static void onEventClick(MainKeyboardNoteAdapter adapter, NoteEvent event, NoteViewHolder holder) {
        AddOnActionListener listener = adapter.actionListener;
        if (listener != null) {
            listener.onAddOnAttached(new KeyboardNoteEvent(event));
            CounterLogger.logEvent(holder.itemView.getContext(), 1, event.getStsKey());
        }
    }

    public static void measureItemHeight(MainKeyboardNoteAdapter adapter, NoteViewHolder holder) {
        // The first posted measurement that finds measuredHeight still zero sets it. If the row
        // had no height yet, zero is stored and a later bind posts again.
        synchronized (adapter) {
            if (adapter.measuredHeight == 0) {
                adapter.measuredHeight = holder.itemView.getHeight();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is a layout id: one for events, one for saved notes with a positive
        // id, and one for the new-note entry.
        final NoteDisplayData noteDisplayData = (NoteDisplayData) items.get(position);
        if (noteDisplayData.hasNoteEvent()) {
            return 2131558645;
        }
        return (noteDisplayData.getNote().getId() > 0L ? 1 : 0) != 0 ? 2131558652 : 2131558651;
    }

    /**
     * The position is ignored. The note always goes to the top.
     */
    public synchronized void addNote(int position, final Note note) {
        items.add(0, new NoteDisplayData(note));
        notifyItemInserted(0);
    }

    public int getContentHeight() {
        // Returns zero until a row has been measured. For example, 5 items at a measured height of
        // 120 px give 600.
        return items != null && !items.isEmpty() ? measuredHeight * items.size() : 0;
    }

    public void clearActionListener() {
        actionListener = null;
    }

    public void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    public void setDarkMode(final boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setActionListener(AddOnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final NoteViewHolder holder = (NoteViewHolder) viewHolder;
        final NoteDisplayData noteDisplayData = (NoteDisplayData) items.get(position);
        // Note rows bind the title, the tap handler and the menu handler, and only saved notes
        // also get a colour background.
        if (noteDisplayData.hasNote()) {
            final Note note = noteDisplayData.getNote();
            holder.setTitle(note.getRepresentContent());
            holder.itemView.setOnClickListener(v -> onNoteClick(this, note, holder));
            if (note.getId() > 0L) {
                final View itemView = holder.itemView;
                final int noteColorId = note.getNoteColorId();
                final int[] backgroundResIds = NoteBackground.backgroundResIds;
                // Colour ids below 6 index the background table directly, so id 3 picks entry 3,
                // while 6 or more falls back to entry 0.
                itemView.setBackgroundResource(noteColorId < 6 ? backgroundResIds[noteColorId] : backgroundResIds[0]);
                holder.reset();
            }
            holder.setOnItemClickListener(v -> onNoteMenuClick(this, note, position, v));
            // Measurement is posted so it runs after the row is laid out, and once measuredHeight
            // is set no more posts are made.
            if (measuredHeight == 0) {
                holder.itemView.post(() -> measureItemHeight(this, holder));
            }
        } else if (noteDisplayData.hasNoteEvent()) {
            final NoteEvent noteEvent = noteDisplayData.getNoteEvent();
            // Event rows load their image from the event's file path, which is built from the
            // event id.
            holder.showImage(NoteUtils.getNoteFilePath(noteEvent.getId()));
            holder.setTitle(noteEvent.getTitle());
            holder.itemView.setOnClickListener(v -> onEventClick(this, noteEvent, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        NoteViewHolder holder;
        // Every branch sets the row to itemHeight. Only the event layout uses the title text size,
        // and only the new-note layout gets the extra labels.
        if (viewType != 2131558645) {
            if (viewType != 2131558651) {
                holder = new MainKeyboardNoteAdapter$NoteKeyboardViewHolder(this, itemView, itemTextSize, false);
                itemView.getLayoutParams().height = itemHeight;
            } else {
                holder = new MainKeyboardNoteAdapter$NoteKeyboardViewHolder(this, itemView, itemTextSize, true);
                itemView.getLayoutParams().height = itemHeight;
            }
        } else {
            holder = new NoteEventTitleViewHolder(itemView, titleTextSize);
            itemView.getLayoutParams().height = itemHeight;
        }
        return holder;
    }

}
