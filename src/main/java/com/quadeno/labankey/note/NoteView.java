/*
 * Shows the keyboard's note list. Once inflated, it loads every note from NoteDb, sorts the notes
 * with NoteUtils, puts the events returned for the current time in front of them, and hands the
 * list to MainKeyboardNoteAdapter in a vertical RecyclerView. The adapter's item menu calls back
 * into the menu listener built here: edit shows a KeyboardNoteDialog through the
 * AddOnActionListener, a colour change updates the database, and delete asks first in this view's
 * PopupWindow. After the list changes, updateEmptyView switches between the list and the guide
 * screen, and updateNoteCount caches the adapter's note count in noteCount. setActionListener
 * needs the adapter, so it must run after inflation.
 */
package com.quadeno.labankey.note;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardNoteDialog;
import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView;
import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView$DeleteContentDialogOnclickListener;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.list.adapter.note.MainKeyboardNoteAdapter;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.note.list.item.NoteDisplayData;
import com.quadeno.labankey.note.list.menu.NotePopupMenuView;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteView extends FrameLayout implements View.OnClickListener {

    /**
     * Created in onFinishInflate and null before that, which is why most methods check it before
     * use.
     */
    MainKeyboardNoteAdapter adapter;
    /**
     * One popup window, reused for each delete confirmation and closed by dismissPopup.
     */
    PopupWindow popupWindow;
    /**
     * Host callback for showing dialogs and opening activities; while it is null, edit, create and
     * settings taps open nothing.
     */
    AddOnActionListener actionListener;
    /**
     * Read from SettingsValues at inflation; when true, the create and settings buttons are hidden
     * and the adapter is told to use its landscape mode.
     */
    private boolean landscape;
    private RecyclerView.LayoutManager layoutManager;
    private View emptyView;
    private TextView linkView;
    private RecyclerView recyclerView;
    private AccelerateDecelerateInterpolator interpolator;
    private NotePopupMenuView.NotePopupMenuOnClickListener menuListener;
    /**
     * Rows handed to the adapter: the event rows first, then the sorted notes.
     */
    private List<NoteDisplayData> displayList;
    /**
     * Cached result of computeNoteCount; it stays 0 until updateNoteCount runs, and the list's
     * touch listener refreshes it when the list has items but the cache is still 0.
     */
    int noteCount;

    private boolean changed;

    public NoteView(Context context) {
        super(context);
        applyLocale(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLocale(context);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLocale(context);
    }

    /**
     * Sets the locale chosen in the keyboard settings on this view's Resources configuration, so
     * strings loaded later, during inflation and in dialogs, resolve in that language. Each
     * constructor calls it before any child view is inflated.
     */
    private void applyLocale(Context cxt) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        Locale locale = SettingsValues.getLocale(cxt, sp);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        emptyView = findViewById(R.id.empty_notes_view);
        linkView = findViewById(R.id.tvw_guide_link);
        popupWindow = new PopupWindow(getContext());
        recyclerView = findViewById(R.id.note_recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        menuListener = new NotePopupMenuView.NotePopupMenuOnClickListener() {
            @Override
            public boolean onEditClicked(final Note item, final int position) {
                hideMenu();
                Context context = getContext();
                if (context != null && actionListener != null) {
                    final KeyboardNoteDialog dialog = new KeyboardNoteDialog();
                    dialog.setNoteAtPosition(item, position);

                    actionListener.showDialog(dialog);
                }

                return true;
            }

            @Override
            public boolean onCopyClicked(final Note item) {
                return false;
            }

            @Override
            public boolean onMoveClicked(final Note item) {
                return false;
            }

            @Override
            public boolean onDeleteClicked(final Note item, final int position) {
                hideMenu();
                final Context context = getContext();
                final long id = item.getId();
                if (context == null || getWindowToken() == null) {
                    return true;
                }
                final NoteDisplayData data = adapter.getItem(position);
                if (data != null) {
                    DeleteContentDialogView dialogCxt = new DeleteContentDialogView(context);
                    Resources resources = context.getResources();
                    final String name = data.getTitle();
                    dialogCxt.setMessage(String.format(resources.getString(R.string.delete_item_name), name));
                    dialogCxt.setPositiveText(resources.getString(R.string.delete));
                    dialogCxt.setNegativeText(resources.getString(R.string.cancel));
                    dialogCxt.setDialogListener(new DeleteContentDialogView$DeleteContentDialogOnclickListener() {

                        @Override
                        public void onNegativeClick() {
                            dismissPopup();
                        }

                        @Override
                        public void onPositiveClick() {
                            // The row leaves the list and the empty state is refreshed before the
                            // database call. The toast, the "dl_note" counter and the
                            // last-modified time follow only when the delete reports at least one
                            // row. Database exceptions are swallowed, and the cached count is
                            // refreshed either way.
                            adapter.removeItem(position);
                            updateEmptyView();
                            dismissPopup();
                            try {
                                final NoteDb db = NoteDb.getInstance(context);

                                final int deleteCount = db.deleteNote(id);
                                if (deleteCount > 0) {
                                    showToast(context.getResources().getString(R.string.note_deleted));
                                    CounterLogger.log(context, "dl_note");
                                    NoteUtils.setLastModifiedTime(context, System.currentTimeMillis());
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                            updateNoteCount();
                        }

                    });
                    // Sized to fill the parent and shown from the top of this view, so the
                    // confirmation covers the note list; it is focusable so its buttons receive
                    // the taps.
                    popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setContentView(dialogCxt);
                    final Drawable drawable = resources.getDrawable(2131099831);
                    popupWindow.setBackgroundDrawable(drawable);
                    popupWindow.showAtLocation(NoteView.this, Gravity.TOP, 0, 0);
                }

                return true;
            }

            @Override
            public boolean onColorChanged(final Note item, final int position) {
                try {
                    final NoteDb db = NoteDb.getInstance(getContext());
                    final int itemCount = db.updateNote(item);
                    if (itemCount > 0) {
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                        final long time = System.currentTimeMillis();
                        NoteUtils.setLastModifiedTime(getContext(), time);
                        return true;
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    hideMenu();
                }
                return false;
            }
        };
        // Notes are read from the database while the view inflates, and the order returned by
        // NoteUtils.sortNotes becomes the display order.
        NoteDb db = NoteDb.getInstance(getContext().getApplicationContext());
        final ArrayList<Note> notes = db.getAllNotes();
        final List<Note> sorted = NoteUtils.sortNotes(getContext(), notes);

        displayList = new ArrayList<>();
        for (Note note : sorted) {
            NoteDisplayData data = new NoteDisplayData(note);
            displayList.add(data);
        }

        db = NoteDb.getInstance(getContext().getApplicationContext());
        final long time = System.currentTimeMillis();
        ArrayList<NoteEvent> events = db.getEvents(time);
        // insert from end to begin to avoid order reverse
        for (int i = events.size() - 1; i >= 0; i--) {
            final NoteEvent event = events.get(i);
            final NoteDisplayData data = new NoteDisplayData(event);
            // Example: events A, B, C are inserted C, then B, then A, each at index 0, which gives
            // A, B, C ahead of the notes.
            displayList.add(0, data);
        }
        // Both the scale and the landscape flag depend on the current orientation; the scale goes
        // to the adapter and also drives the shrink branch below.
        final float scale = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);
        this.landscape = SettingsValues.isLandscapeMode(getResources().getConfiguration().orientation);

        adapter = new MainKeyboardNoteAdapter(getResources(), displayList, menuListener, scale);
        adapter.setLandscapeMode(this.landscape);
        recyclerView.setAdapter(adapter);

        linkView.setOnClickListener(this);
        interpolator = new AccelerateDecelerateInterpolator();
        // Returning false leaves the touch to the RecyclerView for scrolling and taps; the
        // listener only refreshes the cached count when the list has items but noteCount is still
        // 0.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (!isEmpty() && (noteCount == 0)) {
                    updateNoteCount();
                }
                return false;
            }

        });
        // In landscape the buttons are hidden, yet they still get click listeners below.
        if (this.landscape) {
            findViewById(R.id.btn_create).setVisibility(View.GONE);
            findViewById(R.id.btn_settings).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);

        // Only a scale below 1 resizes the empty-state guide, and every dimension is multiplied by
        // it: a 48 px button at scale 0.75 becomes 36 px. Both guide texts take their pixel size
        // from the scaled padding_guide_left dimension.
        if (scale < 1) {
            Resources resources = getResources();

            float padding_bottom = resources.getDimension(R.dimen.padding_guide_bottom) * scale;
            float padding = resources.getDimension(R.dimen.padding_guide_left) * scale;
            float marginTop1 = resources.getDimension(R.dimen.margin_guide_top1) * scale;
            float marginTop2 = resources.getDimension(R.dimen.margin_guide_top2) * scale;
            float buttonSize = resources.getDimension(R.dimen.button_size_note) * scale;
            TextView guideText = findViewById(R.id.tvw_guide_text_1);
            TextView guideLink = findViewById(R.id.tvw_guide_link);

            guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
            guideLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideText.getLayoutParams();
            // The int casts truncate, so a scaled margin of 12.9 px becomes 12 px.
            layoutParams.setMargins(0, (int) marginTop1, 0, 0);

            LinearLayout.LayoutParams linkParams = (LinearLayout.LayoutParams) guideLink.getLayoutParams();
            linkParams.setMargins(0, (int) marginTop2, 0, 0);

            emptyView.setPadding(0, 0, 0, (int) padding_bottom);

            Drawable drawable = resources.getDrawable(R.drawable.notify_item_1);
            drawable = BitmapUtils.scaleDrawable(getContext(), drawable, scale);
            ((ImageView) findViewById(R.id.imv_empty_view)).setImageDrawable(drawable);

            findViewById(R.id.btn_settings).getLayoutParams().height = (int)buttonSize;
            findViewById(R.id.btn_settings).getLayoutParams().width = (int)buttonSize;
            findViewById(R.id.btn_create).getLayoutParams().height = (int)buttonSize;
            findViewById(R.id.btn_create).getLayoutParams().width = (int)buttonSize;
        }

        // Chooses between the list and the guide screen now that the adapter is set.
        updateEmptyView();

        Context cxt = getContext();
        if (cxt != null) {
            try {
                // Underlines the second guide message so it reads as the link that onClick opens;
                // if this fails, the layout's own text stays.
                String link = "<u>" + cxt.getString(R.string.note_guide_message_part_2) + "</u>";
                linkView.setText(Html.fromHtml(link));
            } catch (Exception e) {
                // ignore
            }
        }

    }

    /**
     * Adds the note to the adapter, redraws the list and refreshes the empty state and the count.
     * When there is no adapter yet, it does nothing.
     */
    public final void addNote(Note item) {
        if (adapter != null) {
            adapter.addNote(item);
            adapter.notifyDataSetChanged();
            changed = true;
            updateEmptyView();
            updateNoteCount();
        }
    }

    /**
     * Also forwards the listener to the adapter, so calling it before onFinishInflate has created
     * the adapter throws.
     */
    public final void setActionListener(AddOnActionListener listener) {
        actionListener = listener;
        adapter.setActionListener(actionListener);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        switch (id) {
            case R.id.btn_create:
            // At the note limit a toast appears instead of the editor. "tb_cr_note" is logged in
            // every case, even when no listener is set.
            if (NoteUtils.isNoteLimitReached(getContext())) {
                NoteUtils.showNoteLimitToast(getContext());
            } else {
                if (actionListener != null) {
                    KeyboardNoteDialog dialog = new KeyboardNoteDialog();
                    actionListener.showDialog(dialog);
                }
            }
            CounterLogger.log(getContext(), "tb_cr_note");
            break;

            case R.id.btn_settings:
                if (actionListener != null) {
                    // Passes request code 56 with the settings activity class to the host.
                    // "op_note_sts" is logged whether or not a listener exists.
                    final int reqCode = 56;
                    actionListener.openActivity(reqCode, NoteSettingsActivity.class);
                }
                CounterLogger.log(getContext(), "op_note_sts");
                break;

            case R.id.tvw_guide_link:
                // Tries the YouTube app first and falls back to a web intent for the same video.
                // NEW_TASK lets startActivity run from a context that is not an activity. If
                // neither intent resolves, a short toast says no browser was found.
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "P6Oem978Jyk"));
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + "P6Oem978Jyk"));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    getContext().startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        getContext().startActivity(webIntent);
                    } catch (ActivityNotFoundException ex1) {
                        Toast.makeText(getContext(), R.string.browser_not_found_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }



    /**
     * Drops the host callback and lets the adapter release its own state; after this, edit, create
     * and settings taps open nothing.
     */
    public final void release() {
        actionListener = null;
        if (adapter != null) {
            adapter.release();
        }
    }

    public final void hideMenu() {
        if (adapter != null) {
            adapter.hideMenu();
        }
    }

    /**
     * Shows the guide screen when there are no items. Otherwise it shows the list and hides the
     * guide, changing visibility only when needed. The empty branch leaves the list's visibility
     * as it is.
     */
    final void updateEmptyView() {
        if (isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        } else {
            if (!recyclerView.isShown()) {
                recyclerView.setVisibility(VISIBLE);
            }
            if (emptyView.isShown()) {
                emptyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the adapter's getItemCount and treats a missing adapter as empty.
     */
    final boolean isEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    public final void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Places the toast above this view at y = 42 dp plus the view height: with density 2 and a
     * height of 300 px, that is 384 px from the bottom. Any exception while building or showing
     * the toast is ignored.
     */
    public final void showToast(String text) {
        try {
            final Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
            float density = getResources().getDisplayMetrics().density;
            int y = (int) (42.0f * density + getHeight());
            toast.setGravity(Gravity.BOTTOM, 0, y);
            toast.show();

        } catch (Exception ex) {
            // ignore it
        }
    }

    final void updateNoteCount() {
        noteCount = computeNoteCount();
    }

    /**
     * Returns 0 without an adapter, otherwise the adapter's getNoteCount rather than the
     * getItemCount that isEmpty uses.
     */
    private int computeNoteCount() {
        int itemCount = 0;
        if (adapter != null) {
            itemCount += adapter.getNoteCount();
        }
        return itemCount;
    }

}
