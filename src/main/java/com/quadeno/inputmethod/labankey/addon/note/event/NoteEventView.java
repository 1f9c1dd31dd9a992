/*
 * A keyboard panel that lists the text contents of one note event in a staggered grid and types a
 * tapped content into the editor. onFinishInflate must run before setNoteEvent, because it finds
 * the RecyclerView, sets the column width and layout manager, and builds the click action that
 * setNoteEvent gives each new adapter. A tap goes from the adapter to dispatchContentClick, which
 * commits the text and logs a count.
 */
package com.quadeno.inputmethod.labankey.addon.note.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

public class NoteEventView extends RelativeLayout {

    private AddOnActionListener listener;
    private NoteEventAdapter adapter;
    private RecyclerView recyclerView;
    private int itemWidth;
    private NoteEventAdapter.NoteEventOnclickListener refreshAction;

    private NoteEvent noteEvent;

    public NoteEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();

        // Sets the configuration's locale to the one SettingsValues.getUserLocale reads from the
        // default preferences and applies it to these resources, so strings loaded through them
        // follow that setting.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        conf.locale = SettingsValues.getUserLocale(context, pref);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public void clearListener() {
        listener = null;
        if (adapter != null) {
            adapter.clearOnNoteEventClickListener();
        }
    }

    public void setListener(AddOnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call queries NoteDb for the event's contents and replaces the adapter. A null event
     * throws when its id is read.
     */
    public void setNoteEvent(NoteEvent noteEvent) {
        this.noteEvent = noteEvent;
        adapter = new NoteEventAdapter(NoteDb.getInstance(getContext())
                .getEventContents(this.noteEvent.getId()), itemWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnNoteEventClickListener(refreshAction);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.rv_note_event);

        Resources resources = getResources();

        // width of each column
        int columnCount = resources.getInteger(R.integer.note_event_column_number);
        // The screen width is split evenly, so a 1080-pixel screen with 3 columns gives 360 pixels
        // per item; the view holder takes padding off later.
        itemWidth = getContext().getResources().getDisplayMetrics().widthPixels / columnCount;

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(mLayoutManager);
        refreshAction = content -> dispatchContentClick(content);
    }

    private void dispatchContentClick(NoteEventContent content) {
        // With no listener, as after clearListener, a tap neither commits text nor logs.
        if (listener != null) {
            listener.commitText(2, content.getText());
            CounterLogger.log(getContext(), 1, content.getPasteKey());
        }
    }


}
