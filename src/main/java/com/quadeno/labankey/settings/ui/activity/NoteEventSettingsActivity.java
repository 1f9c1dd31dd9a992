/*
 * Shows the contents of one note event in a staggered grid, using the event id passed in the
 * launching intent. The grid's column count and per-column width come from resources and the
 * display width. Setup runs on creation and again on every configuration change, which builds a
 * fresh layout manager and adapter.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventAdapter;

public class NoteEventSettingsActivity extends TransitionActivity
{
    /**
     * Read from the "NOTE_EVENT.EventId" extra; it becomes DEFAULT_VALUE (0) when the extra is
     * absent.
     */
    private long eventId;

    public static final int DEFAULT_VALUE = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_ons_category_note_event);
        setContentView(R.layout.activity_note_event_setting);
        final Intent intent = getIntent();
        if (intent != null) {
            this.eventId = intent.getLongExtra("NOTE_EVENT.EventId", DEFAULT_VALUE);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                setSupportActionBar(toolbar);
            }
            setUpRecyclerView();
        } else {
            // Without an intent there is no event id to load, so the activity closes instead of
            // showing an empty list.
            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rebuilding after a configuration change recomputes the column width from the new display
        // width and re-reads the column count resource.
        setUpRecyclerView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpRecyclerView()
    {
        int numOfColumns = getResources().getInteger(R.integer.note_event_adapter_columns);
        // Obtain the display width
        int contentWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division splits the display width evenly; for example, 1080 pixels with 2
        // columns gives each adapter item a 540 pixel maximum width.
        int maxContentWidth = contentWidth / numOfColumns;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The number of Columns
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(numOfColumns,
                StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager does not move items between spans to fill
        // gaps.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        NoteEventAdapter mAdapter = new NoteEventAdapter(NoteDb.getInstance(this).getEventContents(eventId),
                maxContentWidth);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        mAdapter.setOnNoteEventClickListener(new SettingsCallbackListener(this));
    }
}
