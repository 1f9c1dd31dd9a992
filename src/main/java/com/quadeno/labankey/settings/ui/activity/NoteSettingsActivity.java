/*
 * Shows the user's saved notes in a reorderable list, with the current day's note events above
 * them. The user can create, edit, delete with undo, copy, share, recolor, pin and search notes.
 * onCreate builds the rows from NoteDb and hands them to NoteAdapter, which calls back into the
 * listener methods here for row actions. Most actions write to NoteDb, stamp the last-modified
 * time and redraw the affected row. While search is expanded the adapter shows only results, and
 * the full list is rebuilt from NoteDb on collapse. A deleted note stays in NoteDb until its
 * snackbar is dismissed without undo, tracked through pendingNoteId.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.QuickNoteDialogView;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.note.NoteAdapter;
import com.quadeno.labankey.settings.ui.activity.note.helper.OnNoteListChangeListener;
import com.quadeno.labankey.settings.ui.activity.note.helper.OnStartDragListener;
import com.quadeno.labankey.settings.ui.activity.note.helper.SimpleItemTouchHelperCallback;
import com.quadeno.labankey.settings.ui.activity.note.menu.NotePopupMenuView;

import java.util.ArrayList;
import java.util.List;

public class NoteSettingsActivity extends TransitionActivity implements OnNoteListChangeListener,
        OnStartDragListener, View.OnClickListener, NotePopupMenuView.NotePopupMenuOnClickListener {

  public static final int MODE_NONE = 0;

  /**
   * Call activity with extra EXTRA_CREATE_NOTE to create note immediately
   */
  public static final String EXTRA_CREATE_NOTE = "NoteSettingsActivity.EXTRA_CREATE_NOTE";

  FloatingActionButton fab;
  private ItemTouchHelper itemTouchHelper;

  private RecyclerView recyclerView;
  SearchView searchView;
  SearchView.OnQueryTextListener queryTextListener;

  NoteAdapter adapter;

  private QuickNoteDialogView.QuickNoteClickListener quickNoteClickListener;

  private CoordinatorLayout coordinatorLayout;
  private View emptyView;

  private MenuItem searchMenuItem;
  View searchEmptyView;

  /**
   * The one quick-note dialog shared by create and edit; closeDialog dismisses it, and onEdit
   * refuses to open another while it is showing.
   */
  AlertDialog dialog;
  /**
   * Id of the note whose deletion is waiting on its snackbar, or -1 when none; search collapse
   * leaves this note out of the rebuilt list because NoteDb still holds it.
   */
  long pendingNoteId;
  // Drag is disabled while search is expanded
  private boolean dragEnabled;

  private Snackbar snackbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitle(R.string.title_notes_settings);
    setContentView(R.layout.activity_note_hub);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
    if (toolbar != null) {
      Drawable backgroundStyle = getResources().getDrawable(R.drawable.background_toolbar);
      toolbar.setNavigationIcon(backgroundStyle);
      setSupportActionBar(toolbar);
    }

    // Set before any delete can happen, so the -1 sentinel means no note is pending.
    pendingNoteId = -1L;
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.snack_bar_container);
    fab = (FloatingActionButton) findViewById(R.id.add_note_fab);
    recyclerView = (RecyclerView) findViewById(R.id.note_recycler);
    emptyView = findViewById(R.id.settings_label_empty_indicator);
    searchEmptyView = findViewById(R.id.note_search_empty);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Notes are loaded once here and wrapped in NoteDisplayData; later changes go through the
    // adapter rather than a reload.
    final ArrayList<Note> notes = NoteUtils.sortNotes(this, NoteDb.getInstance(this).getAllNotes());
    ArrayList items = new ArrayList<>();
    for (Note note : notes) {
      items.add(new NoteDisplayData(note));
    }

    // add NoteEvents
    final long now = System.currentTimeMillis();
    final ArrayList<NoteEvent> noteEvents = NoteDb.getInstance(this).getEventsForDay(now);
    final int sizeNoteEvent = noteEvents.size();
    // Inserting each event at index 0 while walking backwards keeps the events in their returned
    // order above the notes: for events [A, B], B goes in first, then A before it, so the rows
    // start A, B, then the notes.
    for (int i = sizeNoteEvent - 1; i >= 0; i--) {
      items.add(0, new NoteDisplayData(noteEvents.get(i)));
    }

    adapter = new NoteAdapter(this, items, this, this, this);
    // The touch helper callback works on the adapter, and drags start only through onStartDrag,
    // which checks dragEnabled.
    final ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
    recyclerView.setAdapter(adapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Downward scroll hides the add button; upward scroll brings it back unless search is
        // open, since the button stays hidden for the whole search.
        if (dy > 0) { // scrolling down
          if (fab.isShown()) {
            fab.hide();
          }
        } else if (dy < 0) { // scrolling up
          if (!fab.isShown()) {
            if (!isSearchExpanded()) {
              fab.show();
            }
          }
        }
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (!fab.isShown() && !isSearchExpanded()) {
            fab.show();
          }
        } else if (isSearchExpanded() && !isAdapterEmpty()) {
          if (searchView != null) {
            searchView.clearFocus();
          }
        }
        super.onScrollStateChanged(recyclerView, newState);
      }
    });

    quickNoteClickListener = new QuickNoteDialogView.QuickNoteClickListener() {
      // Edited-note callback. The dialog is closed first, then the note goes to NoteDb.updateNote and only
      // row pos is redrawn.
      @Override
      public void onNoteEdited(final int pos, final Note note) {
        closeDialog();
        NoteDb.getInstance(getApplicationContext()).updateNote(note);
        NoteUtils.setLastModifiedTime(getApplicationContext(), System.currentTimeMillis());
        adapter.notifyItemChanged(pos);
      }

      @Override
      public void onCancel() {
        closeDialog();
      }

      @Override
      public void onNoteCreated(Note note) {
        closeDialog();
        // Nothing is stored or added when note.isEmpty() is true.
        if (note.isEmpty()) {
          return;
        }
        long newNoteId = NoteDb.getInstance(getApplicationContext()).insertNote(note);
        // Only a positive id from NoteDb.insertNote counts as an insert. Otherwise the list, the empty
        // state and the prefs stay unchanged.
        if (newNoteId > 0) {
          note.setId(newNoteId);
          // The new note goes after the last note row, at index getNoteCount(), and
          // updateEmptyState then shows the list again if it was empty.
          adapter.insertNote(adapter.getNoteCount(), note);
          updateEmptyState();
          if (getApplicationContext() != null) {
            // Once the user creates a note, the pref_insert_demo_notes flag is written as false
            // synchronously.
            PrefUtils.putBooleanSync(getApplicationContext().getApplicationContext(),
                "pref_insert_demo_notes", false);
          }
          NoteUtils.setLastModifiedTime(getApplicationContext(), System.currentTimeMillis());
        }
      }
    };

    fab.setOnClickListener(this);
    dragEnabled = true;

    final Intent intent = getIntent();
    // Callers can pass EXTRA_CREATE_NOTE true to open the create dialog right after the list is
    // built; quickNoteClickListener must already exist because the dialog uses it.
    final boolean createNote = intent.getBooleanExtra(EXTRA_CREATE_NOTE, false);
    if (createNote) {
      showQuickNoteDialog();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_notes_settings, menu);
    searchMenuItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) searchMenuItem.getActionView();
    // The listener is attached only while the search item is expanded and removed on collapse, so
    // text changes are ignored otherwise.
    queryTextListener = new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(final String query) {
        final Context context = NoteSettingsActivity.this;
        try {
          // Submitting toggles the soft keyboard; any exception is swallowed, and returning true
          // tells the SearchView the submit was handled.
          final InputMethodManager imManager =
              (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
          // ignore work around exception.
        }
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Cleared text shows an empty result list rather than all notes, and hides the no-results
        // label.
        if (TextUtils.isEmpty(newText)) {
          if (isSearchExpanded()) {
            adapter.setSearchResults("", new ArrayList<>());
          }
          searchEmptyView.setVisibility(View.GONE);
        } else {
          String newQuery = newText;
          // Queries longer than 50 characters are cut before searching: a 60-character query
          // becomes substring(0, 49), its first 49 characters.
          int noteTextLimit = 50;
          if (newText.length() > noteTextLimit) {
            newQuery = newText.substring(0, noteTextLimit - 1);
          }
          // Every text change runs a fresh NoteDb search, and the no-results label follows whether
          // that search found anything.
          final ArrayList<Note> filtered = NoteDb.getInstance(getApplicationContext()).searchNotes(newQuery);
          ArrayList items = NoteUtils.toDisplayItems(filtered);
          adapter.setSearchResults(newQuery, items);

          if (filtered.isEmpty()) {
            searchEmptyView.setVisibility(View.VISIBLE);
          } else {
            searchEmptyView.setVisibility(View.GONE);
          }
        }
        return true;
      }
    };

    MenuItemCompat.setOnActionExpandListener(searchMenuItem,
        new MenuItemCompat.OnActionExpandListener() {
          @Override
          public boolean onMenuItemActionExpand(final MenuItem menuItem) {
            // Expanding starts with an empty result list, hides the add button and turns drag off,
            // so rows cannot be reordered while results are shown.
            adapter.setSearchResults("", new ArrayList<>());

            fab.hide();
            dragEnabled = false;
            searchView.setOnQueryTextListener(queryTextListener);
            return true;
          }

          @Override
          public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
            // Collapsing rebuilds the full list from NoteDb the same way onCreate does, since the
            // adapter held only search results.
            final ArrayList<Note> notes = NoteUtils.sortNotes(NoteSettingsActivity.this,
                NoteDb.getInstance(getApplicationContext()).getAllNotes());
            // A note deleted during search is still in NoteDb until its snackbar ends, so it is
            // filtered out here by pendingNoteId; walking backwards lets remove(i) run without
            // skipping items.
            if (pendingNoteId != -1L) {
              // remove from list pending delete notes
              for (int i = notes.size() - 1; i >= 0; --i) {
                if (notes.get(i).getId() == pendingNoteId) {
                  notes.remove(i);
                }
              }
            }

            ArrayList displayDataList = NoteUtils.toDisplayItems(notes);

            // add NoteEvents
            final long now = System.currentTimeMillis();
            final ArrayList<NoteEvent> noteEvents = NoteDb.getInstance(getApplicationContext()).getEventsForDay(now);
            final int sizeNoteEvent = noteEvents.size();
            for (int i = sizeNoteEvent - 1; i >= 0; i--) {
              displayDataList.add(0, new NoteDisplayData(noteEvents.get(i)));
            }
            adapter.setNotes(displayDataList);
            fab.show();
            dragEnabled = true;
            searchView.setOnQueryTextListener(null);
            searchEmptyView.setVisibility(View.GONE);

            // An empty rebuilt list switches to the empty view and disables search.
            if (isAdapterEmpty()) {
              showEmptyState();
            }
            return true;
          }
        });

    // Search is disabled from the start when there are no rows to search.
    if (isAdapterEmpty()) {
      if (searchMenuItem != null) {
        searchMenuItem.setEnabled(false);
      }
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // onResume sets LabanKeyApp's current-language value with this activity's tag, and this clears
    // it.
    LabanKeyApp.clearCurrentLanguage();
    // Any open dialog and row popup are dismissed when the activity pauses.
    closeDialog();
    resetAdapterState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // While search is expanded the list shows results, so the empty state is left alone.
    if (!isSearchExpanded()) {
      updateEmptyState();
    }
    LabanKeyApp.setCurrentLanguage("NoteSettingsActivity");
  }

  private boolean isSearchExpanded() {
    // Before the menu exists searchMenuItem is null and search counts as collapsed.
    return searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem);
  }

  /**
   * Update UI which dependence on note count of not completely deleted note
   */
  final void updateEmptyState() {
    // don't update UI when search expanded
    if (isSearchExpanded()) {
      return;
    }

    // The check counts every row, the day's events included, so the empty view shows only when
    // there are neither notes nor events.
    if (isAdapterEmpty()) {
      showEmptyState();
    } else {
      if (recyclerView.getVisibility() != View.VISIBLE) {
        recyclerView.setVisibility(View.VISIBLE);
      }
      if (emptyView.getVisibility() == View.VISIBLE) {
        emptyView.setVisibility(View.GONE);
      }
      if (searchMenuItem != null) {
        searchMenuItem.setEnabled(true);
      }
    }
  }

  private boolean isAdapterEmpty() {
    // A null adapter counts as empty; otherwise the item count includes event rows, not only
    // notes.
    return adapter == null || adapter.getItemCount() == 0;
  }

  private void showEmptyState() {
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
    if (searchMenuItem != null) {
      searchMenuItem.setEnabled(false);
    }
  }

  @Override
  public void onClick(final View v) {
    if (v.getId() == R.id.add_note_fab) {
      // When NoteUtils reports the limit reached, a toast is shown instead of the dialog.
      if (NoteUtils.isNoteLimitReached(this)) {
        final String msg = String.format(getString(R.string.shared_prefs_maxnotes_limitreached),
            String.valueOf(200));
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
      } else {
        showQuickNoteDialog();
      }
    }
  }

  private void showQuickNoteDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this,
        R.style.InputMethodPopup_MaterialTheme);
    // The view's callbacks go to quickNoteClickListener, which closes this dialog before acting.
    final QuickNoteDialogView dialogView = new QuickNoteDialogView(this);
    try {
      final View app = dialogView.findViewById(R.id.popup_note_app);
      if (app != null) {
        app.setBackgroundDrawable(null);
      }
    } catch (Exception ignored) {
      // ignore work around exception.
    }
    dialogView.setQuickNoteClickListener(quickNoteClickListener);
    builder.setView(dialogView);
    dialog = builder.create();
    final Window window = dialog.getWindow();
    try {
      // Resize mode lets the dialog shrink above the soft keyboard; any exception here is
      // swallowed.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    } catch (Exception ignored) {
      // ignore work around exception.
    }

    // Landscape wraps the dialog width and portrait stretches it across the screen; the height
    // wraps content in both.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
    } else {
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
    }
    dialog.show();
    CounterLogger.logCount(this, "tb_cr_note_settings");
  }

  private void closeDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private void resetAdapterState() {
    if (adapter != null) {
      adapter.dismissPopup();
    }
  }

  @Override
  public boolean onEdit(Note note, int position) {
    // A showing dialog blocks a second editor and returns false; a dialog that is no longer
    // showing is dropped before a new one is built.
    if (dialog != null) {
      if (dialog.isShowing()) {
        return false;
      } else {
        dialog = null;
      }
    }
    final AlertDialog.Builder builder = new AlertDialog.Builder(this,
        R.style.InputMethodPopup_MaterialTheme);
    final QuickNoteDialogView dialogView = new QuickNoteDialogView(this);
    try {
      final View app = dialogView.findViewById(R.id.popup_note_app);
      if (app != null) {
        app.setBackgroundDrawable(null);
      }
    } catch (Exception ignored) {
      // ignore work around exception.
    }
    dialogView.setQuickNoteClickListener(quickNoteClickListener);
    // Binding the position lets onNoteEdited redraw the same row after the note is saved.
    dialogView.bindNote(position, note);
    builder.setView(dialogView);
    dialog = builder.create();
    final Window window = dialog.getWindow();
    try {
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    } catch (Exception ignored) {
      // ignore work around exception.
    }

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
    } else {
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
    }
    dialog.show();

    CounterLogger.logCount(this, "edt_note");
    return true;
  }

  @Override
  public boolean onDelete(Note note) {
    // The position is taken before removal so undo can put the note back at the same index.
    int position = adapter.indexOfNote(note);
    boolean result = false;

    try {
      // show delete snackbar & action undo
      showDeleteSnackbar(this, note, position);
      // The row leaves the list at once, but NoteDb is changed only when the snackbar is dismissed
      // without undo.
      adapter.removeNote(position);

      updateEmptyState();
      // Only one pending id is kept; a newer delete replaces it.
      pendingNoteId = note.getId();
      result = true;
    } catch (Exception ignored) {
      // ignored
    } finally {
      // The row popup is dismissed whether the delete worked or threw, and an exception leaves
      // result false.
      resetAdapterState();
    }
    return result;
  }

  /**
   * Stores an edited note and redraws its row, as the quick-note editor does (ActionClickListener
   * type 2).
   */
  public static void updateNoteAt(NoteSettingsActivity activity, int position, Note note) {
    // Unlike onColorChanged, the update count is not checked, so the row is redrawn even if
    // nothing was stored.
    NoteDb.getInstance(activity.getApplicationContext()).updateNote(note);
    NoteUtils.setLastModifiedTime(activity.getApplicationContext(), System.currentTimeMillis());
    activity.adapter.notifyItemChanged(position);
  }

  public void showDeleteSnackbar(final Context context, final Note note, final int position) {
    final Resources resource = getResources();
    final String display = String.format(resource.getString(R.string.desc_note_deleted),
        note.getRepresentContent());

    // The field keeps only the latest snackbar; showing a new Snackbar dismisses an earlier one
    // with a non-action event, so the earlier note is then deleted from NoteDb.
    snackbar = Snackbar.make(coordinatorLayout, display, Snackbar.LENGTH_SHORT)
        .addCallback(new Snackbar.Callback() {
          @Override
          public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Only the undo action keeps the note; timeout, swipe, replacement by another snackbar
            // and any other dismiss event delete it from NoteDb.
            if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
              // user undo -> nothing
            } else { // including others
              NoteDb.getInstance(context).deleteNote(note.getId());
              CounterLogger.logCount(context, "dl_note");
              // The id is cleared only if it still belongs to this note, so a newer pending delete
              // is not lost: deleting A then B sets the id to B, and A's later dismissal leaves it
              // at B.
              if (pendingNoteId == note.getId()) {
                clearPendingNoteId();
              }
              NoteUtils.setLastModifiedTime(context, System.currentTimeMillis());
            }
          }
        })
        .setAction(resource.getString(R.string.action_undo), v -> {
          // undo: put the note back into the list
          adapter.insertNote(position, note);
          // Undo reinserts at the captured position and clears the pending id; NoteDb was never
          // changed.
          updateEmptyState();
          clearPendingNoteId();
        });
    snackbar.setActionTextColor(resource.getColor(R.color.action_undo));

    final View snackbarView = snackbar.getView();
    snackbarView.setBackgroundColor(resource.getColor(R.color.snackbar_dark));
    // The snackbar text is forced to white so it reads against the dark background.
    final TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.WHITE);
    snackbar.show();
  }

  // This method invoked when Undo click or Undo not click but snackbar time out
  private void clearPendingNoteId() {
    pendingNoteId = -1L;
  }

  @Override
  public void onStartDrag(final RecyclerView.ViewHolder viewHolder) {
    // Drag requests are dropped while search is open.
    if (dragEnabled) {
      itemTouchHelper.startDrag(viewHolder);
    }
  }

  public boolean copyNote(Note note) {

    try {
      // The inner try separates a clipboard failure, which shows the failed toast, from other
      // exceptions, which return false with no toast; the popup is dismissed either way.
      final String content = note.getContent();
      boolean result;
      try {
        final ClipboardManager clipboard = (ClipboardManager)
            getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        @SuppressLint("ClipboardPrimaryClip")
        ClipData clip = ClipData.newPlainText("", content);
        clipboard.setPrimaryClip(clip);
        result = true;
      } catch (Exception e) {
        result = false;
      }
      if (result) {
        NoteUtils.showToast(this, R.string.desc_copy_note_ok);
      } else {
        NoteUtils.showToast(this, R.string.desc_copy_note_failed);
      }
      return result;
    } catch (Exception e) {
      return false;
    } finally {
      resetAdapterState();
    }
  }

  @Override
  public boolean onShare(Note note) {
    boolean result = false;

    try {
      final Resources resource = getResources();
      // Only a true result from NoteUtils.shareText is logged as sh_note. False shows the failure toast,
      // and an exception returns false with no toast.
      final boolean shared = NoteUtils.shareText(this, resource.getString(R.string.btn_share_note), note.getContent());

      if (shared) {
        CounterLogger.logCount(this, "sh_note");
        result = true;
      } else {
        NoteUtils.showToast(this, R.string.desc_share_note_failed);
      }

    } catch (Exception ignored) {
      // ignored
    } finally {
      // The row popup is dismissed on every path, including a thrown exception.
      resetAdapterState();
    }
    return result;
  }

  @Override
  public boolean onColorChanged(Note note, int position) {
    boolean result = false;
    try {
      // Only a positive update count from NoteDb counts as saved; otherwise the row is not redrawn
      // and the time stamp is left alone.
      if (NoteDb.getInstance(getApplicationContext()).updateNote(note) > 0) {
        if (adapter != null) {
          adapter.notifyItemChanged(position);
        }
        NoteUtils.setLastModifiedTime(getApplicationContext(), System.currentTimeMillis());
        result = true;
      }
    } catch (Exception ignored) {
      // ignored
    } finally {
      resetAdapterState();
    }
    return result;
  }

  @Override
  public void onNoteListChanged(List<NoteDisplayData> items) {
    // Receives the adapter's rows after their order changes, and NoteUtils.saveSortedNoteIds
    // stores that order.
    NoteUtils.saveSortedNoteIds(this, items);
  }

  /** "Move to top" in the note menu. */
  @Override
  public boolean onPin(Note note, int position) {
    // The popup is dismissed before the move; a null adapter, or position 0 or below, returns
    // false.
    resetAdapterState();
    if (adapter == null || position <= 0) {
      return false;
    }
    // The note moves up one step at a time through onItemMove: from position 3 the moves are 3 to
    // 2, 2 to 1, then 1 to 0, ending at the top of all rows, event rows included.
    for (int i = position; i > 0; i--) {
      adapter.onItemMove(i, i - 1);
    }
    return true;
  }

}
