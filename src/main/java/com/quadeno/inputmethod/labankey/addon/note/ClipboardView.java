/*
 * Shows the clipboard history as a list inside a keyboard panel, where a row can be swiped away.
 * When the layout is inflated, the view purges old unpinned records, creates the adapter and loads
 * rows from ClipboardDb with pinned clips first. displayItems is what the adapter reads by
 * position, and clipboards holds the matching NoteClipboard records in the same order, so both
 * must be rebuilt together by loadItems. updateVisibility switches between the disabled notice,
 * the empty notice and the list, and runs after each change. The listener field is also reached
 * through adapter.owner, which is this same view.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.note.db.ClipboardDb;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.labankey.settings.ui.activity.ClipboardSettingsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ClipboardView extends FrameLayout
{
    /**
     * Created in onFinishInflate, so loadItems and setListener may only run after inflation.
     */
    ClipboardAdapter adapter;
    /**
     * Raw list of NoteDisplayData; the adapter's item count and bound rows come straight from it.
     */
    final ArrayList displayItems = new ArrayList();
    RecyclerView recyclerView;
    AddOnActionListener listener;
    private View emptyView;
    private View disabledView;
    /**
     * After loadItems, index i here is the record shown by displayItems index i; swipes and
     * removeItems match records in it by exact content text.
     */
    ArrayList clipboards = new ArrayList();
    /**
     * Scratch value for removeItems: it holds the pin state of the record being replaced, reset to
     * 0 for each incoming clip.
     */
    private int previousPinned;

    /**
     * Removes a swiped row some time after the swipe, by looking the item up again rather than
     * trusting the old position.
     */
    class ClipboardRemoveTask implements Runnable
    {
        private int position;
        private Object item;
        private ItemTouchHelper.SimpleCallback mCallback;

        ClipboardRemoveTask(ItemTouchHelper.SimpleCallback simpleCallback, int position)
        {
            super();
            mCallback = simpleCallback;
            this.position = position;
            // The item is captured now, while the given position still points at the swiped row; a
            // bad position throws here, inside onSwiped's try block.
            this.item = displayItems.get(position);
        }

        @Override
        public final void run()
        {
            try
            {
                // The list may have been rebuilt during the delay, so the index is found again; if
                // the item is gone, only the visibility is refreshed.
                int index = displayItems.indexOf(item);
                if (index >= 0) {
                    displayItems.remove(index);
                    adapter.notifyItemRemoved(index);
                }
                updateVisibility();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the user's keyboard locale to the shared Resources, so strings read by this view and
     * its rows use that language.
     */
    public ClipboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Locale locale = SettingsValues.getUserLocale(context, PreferenceManager.getDefaultSharedPreferences(getContext()));
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Does nothing when no listener is attached; otherwise it forwards event 56 with the clipboard
     * settings activity class.
     */
    public static void openSettings(ClipboardView instance) {
        if (instance.listener != null) instance.listener.onStripEvent(56, ClipboardSettingsActivity.class);
    }

    /**
     * The preference wins over content: when clipboard history is off, only the disabled notice
     * shows, even if records exist.
     */
    final void updateVisibility() {
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_clipboard_enabled", SettingsValues.isClipboardDefault(getContext()))) {
            disabledView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        disabledView.setVisibility(View.GONE);
        // A missing adapter counts as an empty list.
        if (adapter == null || adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (recyclerView.getVisibility() != View.VISIBLE) recyclerView.setVisibility(View.VISIBLE);
        if (emptyView.getVisibility() != View.GONE) emptyView.setVisibility(View.GONE);
    }

    /**
     * Seeds demo clips at most once, then rebuilds both lists from the database. To seed, the flag
     * preference must still be true (default true) and the database must be empty.
     */
    private void loadItems() {
        boolean insertedDemo = false;
        Context context = getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // With no application context the flag check is skipped, so an empty database alone
            // triggers seeding.
            if ((applicationContext == null || PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("pref_insert_demo_clipboard", true)) && ClipboardDb.getInstance(context).getCount() == 0) {
                insertedDemo = true;
            }
        }
        if (insertedDemo) {
            if (context != null) {
                ClipboardDb clipboardDb = ClipboardDb.getInstance(context);
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    // The locale is applied before the string array is read, so the demo clips
                    // come out in the user's language.
                    configuration.locale = SettingsValues.getUserLocale(context, PreferenceManager.getDefaultSharedPreferences(context));
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    String[] someStrings = context.getResources().getStringArray(R.array.demo_clipboard_notes);
                    for (String someString : someStrings) {
                        if (!TextUtils.isEmpty(someString)) {
                            NoteClipboard clip = new NoteClipboard(someString, System.currentTimeMillis());
                            clip.setDemo(1);
                            clipboardDb.insert(clip);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // The flag is cleared even if insertion threw, so a failed seeding is not retried and
            // a later empty database gets no demo clips.
            if (context != null) PrefUtils.putBooleanSync(context.getApplicationContext(), "pref_insert_demo_clipboard", false);
        }
        clipboards.clear();
        ArrayList displayItems = this.displayItems;
        displayItems.clear();
        clipboards = ClipboardDb.getInstance(getContext()).getAll();
        // Stable partition: pinned clips come first and each group keeps the database order. For
        // example, A (unpinned), B (pinned), C (unpinned) becomes B, A, C.
        ArrayList nonPinned = new ArrayList();
        ArrayList pinned = new ArrayList();
        try {
            Iterator it = clipboards.iterator();
            while(it.hasNext()) {
                NoteClipboard clip = (NoteClipboard) it.next();
                if (clip.getPinned() == 1) {
                    pinned.add(clip);
                } else {
                    nonPinned.add(clip);
                }
            }
            pinned.addAll(nonPinned);
        } catch (Exception ignored) {
        }
        // clipboards takes the reordered list so that its indexes line up with displayItems.
        clipboards = pinned;
        Iterator it = pinned.iterator();
        while(it.hasNext()) {
            NoteClipboard clip = (NoteClipboard) it.next();
            displayItems.add(new NoteDisplayData(clip));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * adapter.owner is this view, so both assignments clear the same field; the null check covers
     * a call before inflation.
     */
    public final void detachListener() {
        listener = null;
        ClipboardAdapter adapter = this.adapter;
        if (adapter != null) adapter.owner.listener = null;
    }

    /**
     * Requires the adapter, so it must follow onFinishInflate.
     */
    public final void setListener(AddOnActionListener listener) {
        this.listener = listener;
        this.adapter.owner.listener = listener;
    }

    /**
     * Writes each incoming clip into the database, replacing any record with the same text. Clips
     * are handled from last to first. When a match exists, the old record is deleted, its display
     * row is dropped and its pin state is copied onto the incoming clip before insertion. For
     * example, with incoming ["x", "y"] and "x" already pinned, "y" is inserted unchanged, then
     * the old "x" is deleted and a new pinned "x" is inserted. An empty list does nothing, not
     * even a reload.
     */
    public final void removeItems(ArrayList tobeRemovedClipboards) {
        if (!tobeRemovedClipboards.isEmpty()) {
            try
            {
                for (int i = tobeRemovedClipboards.size() - 1; i >= 0; i--) {
                    NoteClipboard tobeRemovedClipboard = (NoteClipboard) tobeRemovedClipboards.get(i);
                    String content = tobeRemovedClipboard.getContent();
                    boolean insertBack = false;
                    previousPinned = 0;
                    Iterator iterator = clipboards.iterator();
                    while (iterator.hasNext()) {
                        NoteClipboard clip = (NoteClipboard) iterator.next();
                        if (clip.getContent().equals(content)) {
                            insertBack = true;
                            previousPinned = clip.getPinned();
                            break;
                        }
                    }

                    // Only the first record with that text is deleted, as found by scanning
                    // clipboards.
                    if (insertBack) {
                        Iterator iterator2 = clipboards.iterator();
                        while (iterator2.hasNext()) {
                            NoteClipboard clip = (NoteClipboard) iterator2.next();
                            if (clip.getContent().equals(tobeRemovedClipboard.getContent())) {
                                ClipboardDb.getInstance(getContext()).deleteNote(clip.getId());
                                break;
                            }
                        }

                        for(int j = 0; j < displayItems.size(); j++) {
                            NoteDisplayData displayItem = (NoteDisplayData) displayItems.get(j);
                            // The pin state is copied only here, so it carries over only when a
                            // display row with the same text is also found.
                            if (displayItem.getText().equals(tobeRemovedClipboard.getContent())) {
                                displayItems.remove(j);
                                tobeRemovedClipboard.setPinned(previousPinned);
                                break;
                            }
                        }
                    }
                    ClipboardDb.getInstance(getContext()).insert(tobeRemovedClipboard);
                }
                // The full reload rebuilds the order and the pinned-first grouping from the
                // database, which replaces the direct row removal above.
                loadItems();
                updateVisibility();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The order matters: views first, then the adapter, then loadItems (which notifies the
     * adapter), then swipe handling, and last updateVisibility (which needs both views and
     * adapter).
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        emptyView = findViewById(R.id.empty_view);
        disabledView = findViewById(R.id.disabled_view);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Calendar cal = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH, so the cutoff is this same clock time one day earlier.
        cal.add(5, -1);
        Date calTime = cal.getTime();
        ClipboardDb.getInstance(getContext().getApplicationContext()).deleteUnpinnedBefore(calTime.getTime());
        float scale = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);
        ClipboardAdapter adapter = new ClipboardAdapter(this, getResources(), scale);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        loadItems();
        // 0 allows no drag direction and 4 is ItemTouchHelper.LEFT, so rows can only be swiped
        // left and never reordered.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, 4) {
            public final boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target)
            {
                return false;
            }

            public final void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            // Shows a "deleted" toast, deletes the first record whose text matches and schedules
            // the row removal 200 ms later. The toast text is cut to 100 characters plus "..."; a
            // 150-character clip shows its first 100.
            public final void onSwiped(ViewHolder viewHolder, int direction)
            {
                ClipboardView clipboardView = ClipboardView.this;
                int adapterPosition = viewHolder.getAdapterPosition();
                try {
                    String text = ((NoteDisplayData) clipboardView.displayItems.get(adapterPosition)).getText();
                    if (text.length() > 100) {
                        Toast.makeText(clipboardView.getContext(), clipboardView.getResources().getString(R.string.deleted) + ": " + text.substring(0, 100) + "...", Toast.LENGTH_SHORT).show();
                    } else {
                       Toast.makeText(clipboardView.getContext(), clipboardView.getResources().getString(R.string.deleted) + ": " + text, Toast.LENGTH_SHORT).show();
                    }
                    Iterator iterator = clipboardView.clipboards.iterator();
                    while (iterator.hasNext()) {
                        NoteClipboard clip = (NoteClipboard) iterator.next();
                        if (clip.getContent().equals(text)) {
                            ClipboardDb.getInstance(clipboardView.getContext()).deleteNote(clip.getId());
                            break;
                        }
                    }
                    clipboardView.recyclerView.postDelayed(new ClipboardRemoveTask(this, adapterPosition), 200L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If the position is stale (for example NO_POSITION, which makes get throw), a
                    // full refresh redraws the swiped row in place.
                    clipboardView.adapter.notifyDataSetChanged();
                }
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(simpleCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        updateVisibility();
        // Below full scale, the empty notice's padding, text and icon shrink by the same factor;
        // for example, scale 0.8 turns an offset of 50 px into 40 px.
        if (scale < 1.0F) {
            Resources resources = getResources();
            float scaledValue = resources.getDimension(R.dimen.empty_view_offset) * scale;
            float textSize = resources.getDimension(R.dimen.empty_view_font_size) * scale;
            ((TextView) findViewById(R.id.empty_view_content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            emptyView.setPadding(0, 0, 0, (int)scaledValue);
            ImageView imageView = (ImageView) findViewById(R.id.empty_view_icon);
            Drawable icon = getResources().getDrawable(R.drawable.note_clipboard_empty);
            Drawable scaledIcon = BitmapUtils.scaleDrawable(getContext(), icon, scale);
            imageView.setImageDrawable(scaledIcon);
        }
        // The button in the disabled notice opens clipboard settings through the listener.
        findViewById(R.id.disabled_note_settings).setOnClickListener(v -> openSettings(this));
    }

    /**
     * Static adapter that reaches its data through owner.displayItems; row text size is the
     * default font size times the keyboard scale, so 16 px at scale 0.9 gives 14.4 px.
     */
    static class ClipboardAdapter extends Adapter
    {
        private float textSize;
        final ClipboardView owner;

        public ClipboardAdapter(ClipboardView clipboardView, Resources resources, float scale)
        {
            super();
            this.owner = clipboardView;
            float dimension = resources.getDimension(R.dimen.text_view_default_font_size);
            this.textSize = dimension *= scale;
        }

        public final int getItemCount()
        {
            return owner.displayItems.size();
        }

        /**
         * Demo clips show the demo label in place of a time, and so does a stored time of 0. Other
         * clips are formatted in the default locale, and the pin icon shows only when pinned is 1.
         */
        public final void onBindViewHolder(ViewHolder holder, int position)
        {
            NoteViewHolder holder_ = (NoteViewHolder) holder;
            NoteDisplayData displayData = (NoteDisplayData) owner.displayItems.get(position);
            NoteClipboardViewHolder holder__ = ((NoteClipboardViewHolder)holder_);
            NoteClipboard clip = displayData.getClipboard();
            holder__.setTitle(clip.getContent());

            long timestamp = clip.getTime();
            if(clip.getDemo() == 1) {
                timestamp = 0;
            }
            if (timestamp == 0) {
                String content = holder__.adapter.owner.getResources().getString(R.string.text_date_demo);
                holder__.dateView.setText(content);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm - dd/MM/yyyy");
                // DateFormat.format accepts a Number, so the long millisecond value is formatted
                // directly.
                holder__.dateView.setText("" + formatter.format(timestamp));
            }

            if (clip.getPinned() == 1) {
                holder__.pinIcon.setVisibility(View.VISIBLE);
            } else {
                holder__.pinIcon.setVisibility(View.GONE);
            }

            holder__.itemView.setOnClickListener(new NoteClickListener(ClipboardAdapter.this, clip, holder__, 0));
            holder__.itemView.setOnLongClickListener(new ClipboardLongClickListener(ClipboardAdapter.this, clip, holder__, position));
        }

        /**
         * The view type is the layout resource id itself, so it is inflated directly.
         */
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new NoteClipboardViewHolder(this, view, this.textSize);
        }

        /**
         * Every row uses the same layout, so a single view type exists.
         */
        public final int getItemViewType(int position)
        {
            return R.layout.note_clipboard_item;
        }

        public static class NoteClipboardViewHolder extends NoteViewHolder
        {
            final ClipboardAdapter adapter;
            public TextView contentView;
            public TextView dateView;
            public ImageView pinIcon;

            /**
             * Sizes are given in pixels, because the size passed in is already scaled.
             */
            public NoteClipboardViewHolder(ClipboardAdapter adapter, View view, float textSize)
            {
                super(view);
                this.adapter = adapter;
                TextView tContent = (TextView) view.findViewById(R.id.note_content);
                contentView = tContent;
                tContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                TextView tDate = (TextView) view.findViewById(R.id.note_save_date_text_view);
                dateView = tDate;
                this.pinIcon = (ImageView) view.findViewById(R.id.pin_divider);
            }

            @Override
            public final void setTitle(String title) {
                if (title.length() > 100) {
                    contentView.setText(title.substring(0, 100));
                } else {
                    contentView.setText(title);
                }
            }
        }
    }
}
