package com.quadeno.labankey.note.list.adapter.note;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardNoteDialog;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardNoteEvent;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.list.helper.NoteBackground;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.note.list.item.NoteDisplayData;
import com.quadeno.labankey.note.list.item.NoteEventTitleViewHolder;
import com.quadeno.labankey.note.list.item.NoteViewHolder;
import com.quadeno.labankey.note.list.menu.NoteMenuBuilder;
import com.quadeno.labankey.note.list.menu.NotePopupMenuView;
import com.quadeno.labankey.note.list.menu.NotePopupMenuView;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.List;

/**
 * Keyboard note list that mixes event title rows, note rows and blank rows. Notes with id <= 0 use
 * the blank layout.
 */
public class MainKeyboardNoteAdapter extends RecyclerView.Adapter {
    private List<NoteDisplayData> noteItems;
    AddOnActionListener actionListener;
    NotePopupMenuView.NotePopupMenuOnClickListener menuListener;
    PopupWindow popupWindow;
    /**
     * Read on clicks and when holders are created. Changing it does not restyle holders that
     * already exist.
     */
    boolean darkTheme = false;

    private float titleTextSize;
    private float itemTextSize;

    // Style Dimens
    private int itemHeight;
    int indicatorHeight;
    int indicatorWidth;
    /**
     * Height of one note row, taken after its first layout. It stays 0 until then, and
     * getTotalHeight returns 0 meanwhile.
     */
    int measuredItemHeight;

    public MainKeyboardNoteAdapter(Resources res, List<NoteDisplayData> addedNotes, NotePopupMenuView.NotePopupMenuOnClickListener listener, float scaleRatio) {
        noteItems = addedNotes;
        this.menuListener = listener;
        titleTextSize = res.getDimension(R.dimen.note_title_text_size) * scaleRatio;
        itemTextSize  = res.getDimension(R.dimen.list_content_text_size) * scaleRatio;

        // All sizes are scaled by scaleRatio and truncated to int. Example: 40px at 0.8 gives
        // 32px.
        itemHeight = (int)(res.getDimension(R.dimen.note_item_height) * scaleRatio);
        indicatorHeight = (int)(res.getDimension(R.dimen.list_content_indicator_size) * scaleRatio);
        indicatorWidth  = (int)(res.getDimension(R.dimen.list_content_indicator_width) * scaleRatio);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NoteViewHolder viewHolder = (NoteViewHolder) holder;
        final NoteDisplayData item = noteItems.get(position);
        if(item.isNote()){
            final Note note = item.getNote();
            viewHolder.setTitle(note.getDisplayText());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // A note with a positive id is committed as text. Notes with id <= 0 fall
                        // through to open the note editor.
                        if(isValidId(note.getId())){
                            actionListener.commitText(1, note.getContent());
                            CounterLogger.logEvent(viewHolder.itemView.getContext(), "tb_paste_note");
                            return;
                        }

                        // Only in light theme does a tap on a blank row open the editor. In dark
                        // theme it does nothing.
                        if (!darkTheme) {
                            AddOnActionListener listener = actionListener;
                            if (listener != null) {
                                Context ctx = viewHolder.itemView.getContext();
                                // At the note limit a toast is shown and no editor opens.
                                if (ctx != null && NoteUtils.isNoteLimitReached(ctx)) {
                                    NoteUtils.showNoteLimitToastCentered(ctx);
                                    return;
                                }

                                KeyboardNoteDialog addOn = new KeyboardNoteDialog();
                                addOn.setNote(note);
                                actionListener.setActiveAddOn(addOn);
                                CounterLogger.logEvent(ctx, "tb_cr_note_first");
                            }
                        }
                    }
                }
            });
            // Rows with id <= 0 keep their layout's own background and text color.
            if(isValidId(note.getId())){
                viewHolder.itemView.setBackgroundResource(NoteBackground.getBackgroundResource(note.getBackgroundType()));
                viewHolder.setTextColor(NoteBackground.getTextColor(note.getBackgroundType()));
            }

            // The popup opens only for notes with a positive id. The bind-time position is passed
            // to the menu together with the note.
            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null && isValidId(note.getId())) {
                        Context context = v.getContext();
                        float popupWidth = context.getResources().getDimension(R.dimen.note_popup_menu_width);
                        float popupHeight = context.getResources().getDimension(R.dimen.note_popup_menu_height);
                        float popupTextSize = context.getResources().getDimension(R.dimen.note_popup_menu_text_size);

                        NotePopupMenuView menuView = new NoteMenuBuilder().setContext(context).setNote(note, position).setLayoutId(R.layout.note_kb_popup_menu_view)
                                .setMaxWidth(popupWidth).setTextSize(popupTextSize).setClickListener(menuListener).setDarkTheme(darkTheme).build();
                        // Each tap builds a new PopupWindow. Only the latest one is kept for
                        // dismissPopup.
                        popupWindow = new PopupWindow(menuView, (int) popupWidth, (int) popupHeight);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAsDropDown(v);
                    }
                }
            });

            // post defers the read until the row has been laid out. The lock and the second check
            // keep the first measured value.
            if(measuredItemHeight == 0){
                viewHolder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MainKeyboardNoteAdapter.this){
                            if(measuredItemHeight == 0){
                                measuredItemHeight = viewHolder.itemView.getHeight();
                            }
                        }
                    }
                });
            }
        } else if(item.isEvent()){
            final NoteEvent event = item.getEvent();
            // Event rows show the event icon and title. A tap opens the event add-on and counts a
            // log event.
            viewHolder.setImagePath(NoteUtils.getNoteFilePath(event.getType()));
            viewHolder.setTitle(event.getTitle());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.setActiveAddOn(new KeyboardNoteEvent(event));
                        CounterLogger.logEventCount(viewHolder.itemView.getContext(), event.getLogKey(), 1);
                    }
                }
            });
        }
    }

    /** Landscape keyboards show the list the same way; the mode is kept for the view's queries. */
    private boolean landscape;

    public final void setLandscapeMode(boolean landscape) {
        this.landscape = landscape;
    }

    public final boolean isLandscapeMode() {
        return landscape;
    }

    /** Closes an open row menu. */
    public final void hideMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Drops the keyboard's listener and any open menu (the add-on was closed). */
    public final void release() {
        hideMenu();
        actionListener = null;
    }

    /** How many real notes the list holds (events and blank placeholder rows not counted). */
    public final int getNoteCount() {
        int count = 0;
        for (NoteDisplayData item : noteItems) {
            if (item.isNote() && isValidId(item.getNote().getId())) {
                count++;
            }
        }
        return count;
    }

    public final synchronized void addNote(Note note){
        // New notes go to the top of the list.
        noteItems.add(0, new NoteDisplayData(note));
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return noteItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Events use the title layout. Notes use the keyboard layout when their id is positive,
        // and the blank layout otherwise.
        NoteDisplayData item = noteItems.get(position);
        if(item.isEvent()){
            return R.layout.note_item_title;
        } else {
            return isValidId(item.getNote().getId())? R.layout.note_item_keyboard: R.layout.kb_note_item_blank;
        }
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id, so it is inflated directly. Every type gets the same fixed
        // scaled height.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case R.layout.note_item_title:
                vh = new NoteEventTitleViewHolder(v, titleTextSize);
                v.getLayoutParams().height = itemHeight;
                break;

            case R.layout.note_item_keyboard:
                vh = new MainKeyboardNoteAdapter$NoteKeyboardViewHolder(this, v, itemTextSize, false);
                v.getLayoutParams().height = itemHeight;
                break;

            case R.layout.kb_note_item_blank:
                // true marks the blank layout, whose extra text views are then sized and themed.
                vh = new MainKeyboardNoteAdapter$NoteKeyboardViewHolder(this, v, itemTextSize, true);
                v.getLayoutParams().height = itemHeight;
                break;

            default:
                vh = new MainKeyboardNoteAdapter$NoteKeyboardViewHolder(this, v, itemTextSize, false);
                v.getLayoutParams().height = itemHeight;
                break;
        }

        return vh;
    }

    private static boolean isValidId(long id){
        return id > 0;
    }

    @Nullable
    public final synchronized NoteDisplayData getItem(int position) {
        // An empty list or a position past the end gives null. Callers must pass position >= 0.
        if(noteItems != null && !noteItems.isEmpty() && position < noteItems.size()){
            return noteItems.get(position);
        }
        return null;
    }

    public final synchronized void removeItem(int position){
        noteItems.remove(position);
        // Every row is redrawn after a removal.
        notifyDataSetChanged();
    }

    public final void setActionListener(AddOnActionListener listener) {
        actionListener = listener;
    }

    public final void clearActionListener(){
        actionListener = null;
    }

    public final void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final int getTotalHeight(){

        // Assumes all rows share the measured height: 5 rows of 48px give 240. The result is 0
        // until a row has been measured.
        return noteItems != null && !noteItems.isEmpty()? measuredItemHeight * noteItems.size(): 0;
    }

    public final void setDarkTheme(boolean haveDarkTheme) {
        darkTheme = haveDarkTheme;
    }
}
