/*
 * Shows the content items of one note event in a staggered vertical grid. When an item is tapped,
 * it commits that item's note text through the add-on action listener and adds one to its paste
 * counter. The constructors first apply the keyboard's configured locale to the resources.
 * onFinishInflate then sets up the grid and the click handler, which setNoteEvent needs, because
 * setNoteEvent reads the event's content rows from the database and installs a fresh adapter.
 * release drops the listener, so later taps commit nothing.
 */
package com.quadeno.labankey.note.event;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.db.event.NoteEventContent;
import com.quadeno.labankey.note.list.adapter.event.NoteEventAdapter;
import com.quadeno.labankey.note.list.adapter.event.NoteEventAdapter$NoteEventOnclickListener;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * View for note event.
 */

public class NoteEventView extends RelativeLayout {

    private NoteEvent event;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private int columns;
    private NoteEventAdapter$NoteEventOnclickListener clickListener;
    private Cursor cursor;
    private NoteEventAdapter adapter;
    private int itemWidth;

    AddOnActionListener listener;

    public NoteEventView(Context context) {
        super(context);
        applyLocale(context);
    }

    public NoteEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLocale(context);
    }

    public NoteEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLocale(context);
    }

    /**
     * Writes the locale from the keyboard settings into the view's Resources configuration, which
     * changes the language of strings loaded from those resources afterwards.
     */
    private void applyLocale(Context context) {
        Resources resources = getResources();
        Locale locale = SettingsValues.getLocale(
                context, PreferenceManager.getDefaultSharedPreferences(getContext()));

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.rec_events);

        columns = getResources().getInteger(R.integer.product_columns);
        // Each column gets an equal share of the screen width; for example, 1080 pixels over 3
        // columns gives items 360 pixels wide.
        itemWidth = getContext().getResources().getDisplayMetrics().widthPixels / columns;

        layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        clickListener = new NoteEventAdapter$NoteEventOnclickListener() {
            @Override
            public final void onEventClick(NoteEventContent content) {
                // A null listener, as after release, makes the tap do nothing and also skips the
                // counter.
                if (listener != null) {
                    // Insert type 2 puts the pasted text on its own line.
                    listener.commitText(2, content.getNote());
                    CounterLogger.logCountBy(getContext(), content.getPasteKey(), 1);
                }
            }
        };
    }

    public final void release() {
        listener = null;
        if (adapter != null) {
            adapter.clearOnItemClickListener();
        }
    }

    public final void setActionListener(AddOnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after inflation, since it uses recyclerView, itemWidth and clickListener, which are
     * set there. Each call reads all rows for the event id into a list, closes the cursor and
     * replaces the adapter, so the grid shows the database contents as of this call.
     */
    public final void setNoteEvent(NoteEvent event) {
        this.event = event;
        this.cursor = NoteDb.getInstance(getContext()).getNoteEventContents(this.event.getId());
        ArrayList<NoteEventContent> contents = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contents.add(NoteEventContent.fromCursor(cursor));
            }
            cursor.close();
        }
        adapter = new NoteEventAdapter(contents, itemWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(clickListener);
    }
}
