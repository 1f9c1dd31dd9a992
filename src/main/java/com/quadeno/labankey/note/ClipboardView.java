/*
 * Shows the keyboard's clipboard history as a swipeable list backed by ClipboardDb, with an
 * empty-state message and a button that opens a video. onFinishInflate wires it up: it purges
 * entries older than one day, creates the adapter, loads rows through reloadData and attaches the
 * swipe handler. reloadData keeps clipboards (database rows, ordered by
 * NoteUtils.sortClipboardPinnedFirst) and displayItems (one NoteDisplayData per row, same order)
 * in step, and the adapter binds displayItems directly. Swipes and long presses write the database
 * and the lists separately, while removeClipboards writes first and then reloads. Taps and swipe
 * removals are forwarded to the AddOnActionListener.
 */
package com.quadeno.labankey.note;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView$DeleteContentDialogOnclickListener;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.ClipboardDb;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.note.list.item.NoteDisplayData;
import com.quadeno.labankey.note.list.item.NoteViewHolder;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClipboardView extends FrameLayout {
    RecyclerView recyclerView;
    private View emptyView;
    private TextView clearButton;
    /**
     * Rows the adapter binds; position i here is exactly what the adapter shows at position i, so
     * every change must be followed by a notify call.
     */
    List<NoteDisplayData> displayItems = new ArrayList<NoteDisplayData>();
    /**
     * Database rows from the last reloadData, used to look up a row id by matching content text; a
     * swipe deletes the row from the database but leaves it in this list until the next reload.
     */
    List<NoteClipboard> clipboards = new ArrayList<NoteClipboard>();
    /**
     * Receives committed text and key codes; it is null until setListener runs and again after
     * clearListener.
     */
    AddOnActionListener listener;
    ClipboardAdapter adapter;
    PopupWindow popupWindow;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Carries the pinned flag found by the lookup loop in removeClipboards to the setPinned call
     * below it; it only matters when a match was found.
     */
    private int pinnedState;

    /**
     * Every constructor applies the saved locale first, so strings read later in onFinishInflate
     * and by the adapter resolve in the keyboard's chosen language.
     */
    public ClipboardView(Context context) {
        super(context);
        initLocale(context);
    }

    public ClipboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLocale(context);
    }

    public ClipboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLocale(context);
    }

    /**
     * Overwrites the locale in this view's Resources configuration with the one SettingsValues
     * picks from the default shared preferences, then applies it with updateConfiguration so later
     * getString calls through these Resources use it.
     */
    private void initLocale(Context base) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = SettingsValues.getLocale(base, PreferenceManager.getDefaultSharedPreferences(this.getContext()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist, so each findViewById below needs those ids in the
        // layout; the adapter is created here, which is why setListener and removeClipboards must
        // come after inflation.
        super.onFinishInflate();
        emptyView = this.findViewById(R.id.empty_message_8);
        clearButton = ((TextView) this.findViewById(R.id.btn_clipboard));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app URI is tried first and the web page second; a toast appears only when
                // neither has a handler. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a
                // context that is not an Activity.
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "P6Oem978Jyk"));
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "P6Oem978Jyk"));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    getContext().startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        getContext().startActivity(webIntent);
                    } catch (ActivityNotFoundException ex1) {
                        Toast.makeText(getContext(), R.string.no_youtube_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        recyclerView = this.findViewById(R.id.recycle_clipboard_9);
        layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The cutoff is the same moment one calendar day ago; deleteOlderThan runs before the
        // first load, so the initial list is read after the purge.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        long currentTime = calendar.getTime().getTime();
        ClipboardDb.getInstance(this.getContext().getApplicationContext()).deleteOlderThan(currentTime);

        // Scale for the current orientation; the adapter multiplies its item text size by it, and
        // a value below 1 also shrinks the empty-state views further down.
        float scale = SettingsValues.getScaleRatio(this.getResources().getConfiguration().orientation);
        adapter = new ClipboardAdapter(this, this.getResources(), scale);
        recyclerView.setAdapter(adapter);
        reloadData();

        // Swiping an item deletes it from the clipboard history
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // getAdapterPosition can return NO_POSITION (-1); the get below then throws into the
                // catch.
                final int adapterPosition = viewHolder.getAdapterPosition();
                try {
                    // The row object is kept, not its index, so the delayed removal below still
                    // removes the right item if positions shift during the 200 ms wait.
                    NoteDisplayData data = displayItems.get(adapterPosition);
                    String text = data.getText();
                    // The toast preview is capped at 100 characters plus "..."; for example a
                    // 250-character entry shows its first 100 characters.
                    if (text.length() > 100) {
                        Toast.makeText(getContext(), (getResources().getString(R.string.move_to_clip) + ": " + text.substring(0, 100) + "..."), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), (getResources().getString(R.string.move_to_clip) + ": " + text), Toast.LENGTH_SHORT).show();
                    }
                    // Only the first stored row with equal content is deleted; another row with
                    // the same text stays in the database.
                    for (NoteClipboard item : clipboards) {
                        if (item.getContent().equals(text)) {
                            ClipboardDb.getInstance(getContext()).delete(item.getId());
                            break;
                        }
                    }
                    // After 200 ms only displayItems is trimmed; the adapter is refreshed, the
                    // empty state rechecked and key code 51 passed to the listener if one is set.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayItems.remove(data);
                            adapter.notifyDataSetChanged();
                            updateEmptyState();
                            if (listener != null) {
                                listener.handleKeyCode(51);
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including the -1 position, just rebinds all rows so the
                    // swiped-away row is drawn back in place.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Defers to the default drawing, which moves the row by dX while it is being
                // swiped.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        updateEmptyState();
        // The label is wrapped in <u> and parsed by Html.fromHtml so it shows underlined; on any
        // failure the layout's own text stays.
        try {
            Context context = getContext();
            if (context != null) {
                String result = "<u>" + context.getString(R.string.clearPdfLink) + "</u>";
                clearButton.setText(Html.fromHtml(result));
            }
        } catch (Exception e) {
        }

        // Only scales below 1 resize the empty message, the button text, the bottom padding and
        // the clear icon; for example a 20px dimension at scale 0.8 becomes 16px. The local
        // clearButton finds the same view as the field.
        if (scale < 1) {
            Resources resources = getResources();
            float offset = resources.getDimension(R.dimen.empty_clipboard_offset_y) * scale;
            float textSize = resources.getDimension(R.dimen.note_list_clipboard_text_size) * scale;
            TextView emptyMessage = findViewById(R.id.empty_message);
            TextView clearButton = findViewById(R.id.btn_clipboard);
            emptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            emptyView.setPadding(0, 0, 0, (int) offset);

            ImageView icon = findViewById(R.id.icon);
            Drawable drawable = resources.getDrawable(R.drawable.ic_clear);
            icon.setImageDrawable(BitmapUtils.scaleDrawable(getContext(), drawable, scale));
        }
    }

    private void reloadData() {
                // Clearing before reassigning also empties the list object that any earlier
                // reference to clipboards still holds. Rows come back from the database and
                // displayItems is rebuilt in the same order, so the adapter must already exist.
                clipboards.clear();
        displayItems.clear();

        clipboards = ClipboardDb.getInstance(this.getContext()).getAll();
        clipboards = new ArrayList<>(NoteUtils.sortClipboardPinnedFirst(clipboards));

        for (NoteClipboard clipboard : clipboards) {
            displayItems.add(new NoteDisplayData(clipboard));
        }
        adapter.notifyDataSetChanged();
    }

    public final void setListener(AddOnActionListener addOnActionListener) {
        // Dereferences adapter, which only exists after onFinishInflate; adapter.view is this same
        // view.
        listener = addOnActionListener;
        adapter.view.listener = listener;
    }

    public final void clearListener() {
        // Checks adapter for null, so this may run before inflation.
        listener = null;
        if (adapter != null) {
            adapter.view.listener = null;
        }
    }

    /**
     * Handlers for a delete-confirmation dialog; view must be assigned before a click arrives.
     * Cancel dismisses popupWindow only if it is showing, and confirm first sends key code 51 to
     * the listener and then dismisses the same way.
     */
    static class DeleteDialogListener implements DeleteContentDialogView$DeleteContentDialogOnclickListener {
        ClipboardView view;

        @Override
        public final void onNegativeClick() {
            if (view.popupWindow != null && view.popupWindow.isShowing()) {
                view.popupWindow.dismiss();
            }
        }

        @Override
        public final void onPositiveClick() {
            if (view.listener != null) {
                view.listener.handleKeyCode(51);
            }
            onNegativeClick();
        }
    }

    public final void removeClipboards(ArrayList<NoteClipboard> clipboards) {
        // Inserts each given entry into the database, walking the argument from last to first, so
        // the last element is written first. An entry whose content already exists in clipboards
        // replaces that stored row and takes over its pinned flag. An empty argument returns at
        // once; an exception stops the batch, keeping rows already written and skipping the
        // reload.
        if (clipboards.isEmpty()) return;
        try {
            for (int i = clipboards.size() - 1; i >= 0; i--) {
                NoteClipboard noteClipboard = clipboards.get(i);
                boolean hadRow = false;
                String content = noteClipboard.getContent();
                // Stops at the first row with equal content and takes its pinned flag; rows that
                // do not match reset pinnedState to 0.
                for (NoteClipboard item : this.clipboards) {
                    if (item.getContent().equals(content)) {
                        hadRow = true;
                        pinnedState = item.getPinned();
                        break;
                    }
                    pinnedState = 0;
                }
                // An existing entry with the same content is replaced, keeping its pinned state
                if (hadRow) {
                    for (NoteClipboard item : this.clipboards) {
                        if (item.getContent().equals(noteClipboard.getContent())) {
                            ClipboardDb.getInstance(getContext()).delete(item.getId());
                            break;
                        }
                    }
                    // The pinned flag is copied onto the new entry inside this loop, so it is only
                    // carried over when a display row with the same text is found.
                    for (int pos = 0; pos < displayItems.size(); pos++) {
                        if (displayItems.get(pos).getText().equals(noteClipboard.getContent())) {
                            this.displayItems.remove(pos);
                            noteClipboard.setPinned(pinnedState);
                            break;
                        }
                    }
                }
                // Runs for every entry, whether or not an old row was replaced.
                ClipboardDb.getInstance(getContext()).insert(noteClipboard);
            }
            // One reload after the whole batch brings both lists back in line with the database in
            // pinned-first order.
            reloadData();
            updateEmptyState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void updateEmptyState() {
        // The empty branch only shows the message and leaves recyclerView's visibility as it is;
        // the other branch checks current visibility first, so it only changes views that need it.
        if (isAdapterEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isAdapterEmpty() {
        // A missing adapter counts as empty.
        return adapter == null || adapter.getItemCount() == 0;
    }

    /**
     * Keeps no list of its own: count and rows come from the owning view's displayItems.
     */
    static class ClipboardAdapter extends RecyclerView.Adapter {
        final ClipboardView view;
        private int defaultMode;
        private float textSize;

        public ClipboardAdapter(ClipboardView view, Resources res, float scale) {
            this.view = view;
            // Item text size is the dimension times scale, for example 40px at scale 0.75 gives
            // 30px.
            textSize = res.getDimension(R.dimen.clip_recycle_item_content_text_size) * scale;
            defaultMode = 0;
        }

        @Override
        public int getItemCount() {
            return view.displayItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single row type, and returning the layout id lets onCreateViewHolder
            // inflate viewType directly.
            return R.layout.clipboard_item;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new NoteClipboardViewHolder(this, itemView, textSize);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Demo rows and rows with time 0 show "just now", other rows a date from
            // NoteUtils.formatDate; the listeners below capture this bind's clipboard and
            // position.
            NoteViewHolder mainHolder = (NoteViewHolder) holder;
            final NoteDisplayData data = view.displayItems.get(position);
            NoteClipboardViewHolder clipholder = (NoteClipboardViewHolder) mainHolder;
            final NoteClipboard clipboard = data.getClipboard();
            clipholder.setTitle(clipboard.getContent());
            long time = (clipboard.getDemo() == 1) ? 0 : clipboard.getTime();
            if (time == 0) {
                clipholder.timeText.setText(clipholder.adapter.view.getResources().getString(R.string.just_now));
            } else {
                clipholder.timeText.setText(NoteUtils.formatDate(time));
            }
            clipholder.setSelectedIcon(clipboard.getPinned() == 1);

            clipholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap commits the full content, not the 100-character title, and logs the
                    // counter only when a listener is set.
                    if (view.listener != null) {
                        view.listener.commitText(1, clipboard.getContent());
                        CounterLogger.log(clipholder.itemView.getContext(), "lbk_note_clipboard");
                    }
                }
            });
            clipholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on a demo row returns false so the event is not consumed;
                    // otherwise pinned toggles between 0 and 1 and the icon flips before the
                    // database write.
                    if (clipboard.getDemo() == 1) {
                        return false;
                    }
                    if (clipboard.getPinned() == 0) {
                        clipboard.setPinned(1);
                        clipholder.setSelectedIcon(true);
                    } else {
                        clipboard.setPinned(0);
                        clipholder.setSelectedIcon(false);
                    }
                    // The adapter is told only when update reports at least one changed row; the
                    // row does not move to its pinned-first place until the next reloadData.
                    if (ClipboardDb.getInstance(view.getContext()).update(clipboard) > 0) {
                        if (view.adapter != null) {
                            view.adapter.notifyItemChanged(position);
                        }
                    }
                    return true;
                }
            });
        }

        public static class NoteClipboardViewHolder extends NoteViewHolder {
            final ClipboardAdapter adapter;
            public TextView contentText;
            public TextView timeText;
            public ImageView checkIcon;

            public NoteClipboardViewHolder(ClipboardAdapter adapter, View itemView, float textSize) {
                super(itemView);
                this.adapter = adapter;
                (contentText = (TextView) itemView.findViewById(R.id.clip_recycle_item_content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                timeText = (TextView) itemView.findViewById(R.id.clip_recycle_item_time);
                checkIcon = itemView.findViewById(R.id.clip_recycle_item_icon);
            }

            @Override
            public final void setTitle(String title) {
                // Titles are cut to 100 characters with no ellipsis; a 150-character entry shows
                // only its first 100.
                if (title.length() > 100) {
                    contentText.setText(title.substring(0, 100));
                } else {
                    contentText.setText(title);
                }
            }

            public final void setSelectedIcon(boolean isChecked) {
                // GONE also frees the icon's space, so unpinned rows lay out without it.
                checkIcon.setVisibility(isChecked ? VISIBLE : GONE);
            }
        }
    }

}
