/*
 * Shows the keyboard's note panel. It has a list that puts today's note events ahead of the sorted
 * saved notes, an empty-state view with an underlined tutorial link, and buttons to add a note or
 * open note settings. The adapter, list and click listeners are all built in onFinishInflate.
 * Before that, addNote and pauseAdapter do nothing, and setActionListener must not be called
 * because it uses the adapter directly. Button actions go out through the host's
 * AddOnActionListener, which detachListener clears from both this view and the adapter. When the
 * settings zoom ratio is below one, sizes shrink by that ratio.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.note.menu.NotePopupMenuView;

import java.util.ArrayList;
import java.util.List;

public class NoteView extends FrameLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView tutorialLink;
    /**
     * Created in onFinishInflate and null until then, which is why most public methods check it
     * first.
     */
    private MainKeyboardNoteAdapter adapter;
    private AddOnActionListener actionListener;
    /**
     * Holds the result of countItems, which is the adapter's content height rather than a count of
     * rows. It stays 0 until the first touch or addNote on a non-empty list.
     */
    private int itemCount;

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLocale(context);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyLocale(context);
    }

    /**
     * Overwrites the locale on the view's Resources configuration with the one chosen in settings.
     * The constructors run this before inflation, so strings and resources loaded later in
     * onFinishInflate come out in that locale.
     */
    private void applyLocale(Context context) {
        Resources resources = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        resources.getConfiguration().locale = SettingsValues.getLocale(context, prefs);
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        emptyView = findViewById(R.id.note_empty_view);
        tutorialLink = findViewById(R.id.note_tutorial_link);

        this.recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loads every stored note through the NoteDb singleton. It is given the application
        // context so the database is not tied to this view's context.
        ArrayList<Note> allNotes = NoteDb.getInstance(getContext()
                .getApplicationContext()).getAllNotes();

        List<Note> notes = NoteUtils.sortNotes(getContext(), allNotes);

        ArrayList<NoteDisplayData> displayDataList = new ArrayList<>();
        for (Note note : notes) {
            displayDataList.add(new NoteDisplayData(note));
        }
        ArrayList<NoteEvent> noteEvents = NoteDb.getInstance(getContext()
                .getApplicationContext()).getEventsForDay(System.currentTimeMillis());
        // Walks the events from last to first and inserts each at index 0, which keeps their
        // original order at the top. For example, events [A, B] and notes [N] give [B, N] after
        // i=1, then [A, B, N] after i=0.
        for (int i = noteEvents.size() - 1; i >= 0; i--) {
            displayDataList.add(0, new NoteDisplayData(noteEvents.get(i)));
        }

        // Both values depend on the current orientation, so portrait and landscape can differ in
        // zoom and dark mode.
        float zoomRatio = SettingsValues.getZoomRatio(getResources().getConfiguration().orientation);
        boolean isNightMode = SettingsValues.isNightMode(getResources().getConfiguration().orientation);
        adapter = new MainKeyboardNoteAdapter(getResources(), displayDataList, zoomRatio);
        adapter.setDarkMode(isNightMode);
        recyclerView.setAdapter(adapter);
        tutorialLink.setOnClickListener(this);

        recyclerView.setOnTouchListener(this::onListTouch);

        // In night mode the add and settings buttons are hidden. Their click listeners are still
        // attached just below.
        if (isNightMode) {
            findViewById(R.id.plus_bt).setVisibility(GONE);
            findViewById(R.id.gear_bt).setVisibility(GONE);
        }

        findViewById(R.id.plus_bt).setOnClickListener(this);
        findViewById(R.id.gear_bt).setOnClickListener(this);

        // Only a ratio below one rescales the empty state and the buttons; a ratio of one or more
        // keeps the layout's own dimensions. For example, a 16px text size with ratio 0.75 becomes
        // 12px, and it is applied in pixel units so it is not scaled by density a second time.
        if (zoomRatio < 1) {
            Resources resources = getResources();
            float emptyViewPadding = resources.getDimension(R.dimen.app_tab_padding) * zoomRatio;
            float emptyViewTextSize = resources.getDimension(R.dimen.app_tab_text_size) * zoomRatio;
            float emptyViewTitleMargin =
                    resources.getDimension(R.dimen.note_empty_title_margin) * zoomRatio;
            float emptyViewTutorialMargin =
                    resources.getDimension(R.dimen.note_empty_tutorial_margin) * zoomRatio;
            float buttonSize =
                    resources.getDimension(R.dimen.note_bottom_button_size) * zoomRatio;

            TextView emptyViewTitle = findViewById(R.id.note_empty_title);
            TextView emptyViewTutorial = findViewById(R.id.note_tutorial_link);
            emptyViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyViewTextSize);
            emptyViewTutorial.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyViewTextSize);
            // The casts assume both text views sit directly inside a LinearLayout in the inflated
            // layout.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) emptyViewTitle.getLayoutParams();
            layoutParams.setMargins(0, (int) emptyViewTitleMargin, 0, 0);
            layoutParams =
                    (LinearLayout.LayoutParams) emptyViewTutorial.getLayoutParams();
            layoutParams.setMargins(0, (int) emptyViewTutorialMargin, 0, 0);
            emptyView.setPadding(0, 0, 0, (int) emptyViewPadding);

            ImageView emptyViewImg = findViewById(R.id.note_empty_img);
            emptyViewImg.setImageDrawable(BitmapUtils.scaleDrawable(
                    getContext(), resources.getDrawable(R.drawable.ic_empty), zoomRatio));

            findViewById(R.id.gear_bt).getLayoutParams().width = (int) buttonSize;
            findViewById(R.id.gear_bt).getLayoutParams().height = (int) buttonSize;
            findViewById(R.id.plus_bt).getLayoutParams().width = (int) buttonSize;
            findViewById(R.id.plus_bt).getLayoutParams().height = (int) buttonSize;
        }

        // Runs after the adapter is set, so the empty view shows only when the list has no events
        // and no notes.
        updateEmptyState();
        final Context context = getContext();
        if (context != null) {
            try {
                String text = getContext().getString(R.string.note_tutorial_link);
                // Add <u></u> tags to make the tutorial link text be underlined.
                text = "<u>" + text + "</u>";
                tutorialLink.setText(Html.fromHtml(text));
            } catch (Exception ignore) {
                // We don't crash if the string can't be formatted somehow; it will just display
                // incorrectly.
            }
        }
    }

    /**
     * Ignores both arguments, which lets onContentTouched pass nulls. It always returns false, so
     * the list still gets the touch for scrolling.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        if (!isEmpty() && itemCount == 0){
            updateItemCount();
        }
        return false;
    }

    static void onContentTouched(NoteView view) {
        view.onListTouch(null, null);
    }

    @Override
    public void onClick(@NonNull View view) {
        final int id = view.getId();
        // The counter is logged whether or not the note limit blocked the dialog, and whether or
        // not a listener is set.
        if (id == R.id.plus_bt) {
            if (NoteUtils.isNoteLimitReached(getContext())) {
                NoteUtils.showNoteLimitToast(getContext());
            } else {
                if (actionListener != null) {
                    actionListener.attachAddOn(new KeyboardNoteDialog());
                }
            }
            CounterLogger.logCount(getContext(), "tb_cr_note");
        } else if (id == R.id.gear_bt) {
            if (actionListener != null) {
                actionListener.handleAction(56, NoteSettingsActivity.class);
            }

            CounterLogger.logCount(getContext(), "op_note_sts");
        } else if (id == R.id.note_tutorial_link) {
            // Tries the app URI first, then the web URL, then shows a toast if no activity can
            // handle either. Both intents carry FLAG_ACTIVITY_NEW_TASK, which Android requires
            // when starting an activity from a non-Activity context.
            String YOUTUBE_VIDEO_CODE = "P6Oem978Jyk";
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + YOUTUBE_VIDEO_CODE));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + YOUTUBE_VIDEO_CODE));
            intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                try {
                    getContext().startActivity(intentBrowser);
                } catch (ActivityNotFoundException ex2) {
                    Toast.makeText(getContext(), R.string.no_app, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Inserts at position 0, ahead of any event rows. It then refreshes the whole list, the empty
     * state and the cached content height.
     */
    public final void addNote(Note note) {
        if (adapter != null) {
            adapter.addNote(0, note);
            adapter.notifyDataSetChanged();
            updateEmptyState();
            updateItemCount();
        }
    }

    /**
     * Needs onFinishInflate to have run, since it calls the adapter without a null check.
     */
    public final void setActionListener(AddOnActionListener actionListener) {
        this.actionListener = actionListener;
        adapter.setActionListener(actionListener);
    }

    public final void detachListener() {
        actionListener = null;
        if (adapter != null) {
            adapter.clearActionListener();
        }
    }

    public final void pauseAdapter() {
        if (adapter != null) {
            adapter.dismissMenu();
        }
    }

    /**
     * When the list is empty only the empty view is made visible; the list's own visibility is
     * left as it was. isShown also checks the ancestors, so a view inside a hidden parent is set
     * again.
     */
    private void updateEmptyState() {
        if (isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (!recyclerView.isShown()) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyView.isShown()) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    /**
     * Returns 0 when there is no adapter, otherwise the adapter's reported content height.
     */
    private int countItems() {
        int y = 0;
        if (adapter != null) {
            y += adapter.getContentHeight();
        }
        return y;
    }

    private void updateItemCount() {
        itemCount = countItems();
    }
}
