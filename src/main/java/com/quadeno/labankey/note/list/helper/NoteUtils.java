/*
 * Static helpers for the note list. They cover the saved order of note ids in a private
 * SharedPreferences file, sorting notes by that order, clipboard, share and toast wrappers, and
 * EditText tweaks. They also handle the 200-note cap, one-time demo content flags, file paths for
 * event assets, and last-modified and backup timestamps. The order is stored as a JSON array under
 * sorted_note_ids: the save methods write it, getSortedNoteIds reads it, and sortNotes uses it to
 * rearrange notes loaded from the database.
 */
package com.quadeno.labankey.note.list.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.db.ClipboardDb;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.event.NoteEventConfig;
import com.quadeno.labankey.note.list.item.NoteDisplayData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class NoteUtils {
    private static String prefsName = "note_preferences";
    /**
     * Cached after first use. Built from the application context, so no Activity is kept alive by
     * the static field.
     */
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext()
                    .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * A missing key gives an empty list. If the JSON fails to parse partway, the ids read before
     * the failure are kept and the rest are dropped silently.
     */
    public static List<Long> getSortedNoteIds(Context context) {
        SharedPreferences sharedPreferences = NoteUtils.getPreferences(context);
        List<Long> noteIds = new ArrayList<>();
        String json = sharedPreferences.getString("sorted_note_ids", "");
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    long id = array.getLong(i);
                    noteIds.add(id);
                }
            }
        } catch (Exception ignored) {
        }
        return noteIds;
    }

    /**
     * Only note rows contribute ids, so event titles never enter the saved order. A null or empty
     * list returns early, leaving the previous order in place rather than clearing it.
     */
    public static void saveSortedNoteIds(Context context, List<NoteDisplayData> displayData) {
        SharedPreferences pref = getPreferences(context);
        if (pref == null || displayData == null || displayData.isEmpty()) {
            return;
        }
        try {
            List<Long> noteIds = new ArrayList<>();
            for (int i = 0; i < displayData.size(); i++) {
                if (displayData.get(i).isNote()) {
                    noteIds.add(displayData.get(i).getNote().getId());
                }
            }
            JSONArray array = new JSONArray(noteIds);
            pref.edit().putString("sorted_note_ids",
                    array.toString()).apply();
        } catch (Exception e) {
        }
    }

    public static void saveSortedNoteIdsJson(Context context, JSONArray jsonArray) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString("sorted_note_ids",
                jsonArray.toString()).apply();
    }

    public static void saveSortedIdList(Context context, List<Long> sortedIds) {
        try {
            JSONArray array = new JSONArray(sortedIds);
            SharedPreferences pref = getPreferences(context);
            pref.edit().putString("sorted_note_ids",
                    array.toString()).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Notes are first placed in saved order, then any notes with no saved id are put in front,
     * keeping their original relative order. For example, notes [A,B,C] with saved ids [C,A] give
     * [C,A], and the leftover B is prepended to give [B,C,A]. The input list is emptied of matched
     * notes along the way.
     */
    public static List<Note> sortNotes(Context context, List<Note> notes) {
        List<Note> sortedList = new ArrayList<>();
        try {
            List<Long> noteIds = NoteUtils.getSortedNoteIds(context);
            for (int i = 0; i < noteIds.size(); i++) {
                for (Note note : notes) {
                    if (note.getId() == noteIds.get(i)) {
                        sortedList.add(note);
                        // Breaking straight after the removal ends the for-each loop before its
                        // iterator runs again, which avoids a ConcurrentModificationException.
                        notes.remove(note);
                        break;
                    }
                }
            }
            // Walking backwards while inserting at 0 keeps the leftover notes in their original
            // order at the front.
            for (int i = notes.size() - 1; i >= 0; i--) {
                Note note = notes.get(i);
                sortedList.add(0, note);
            }
        } catch (Exception ignored) {
        }
        return sortedList;
    }

    /**
     * Any failure, such as a missing clipboard service, is reported as false instead of being
     * thrown.
     */
    public static boolean copyToClipboard(Context context, String label, String text) {
        try {
            ClipboardManager manager = (ClipboardManager)
                    context.getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showToast(Context context, int stringId) {
        Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any exception from startActivity, for example a context that cannot start activities this
     * way, is reported as false.
     */
    public static boolean shareText(Context context, String shareTitle, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, shareTitle));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatDate(long time) {
        // A new SimpleDateFormat is made on every call, using the default locale and time zone,
        // because one shared instance would not be thread-safe. The result reads as hour:minute, a
        // dash, then day/month/year.
        DateFormat dft = new SimpleDateFormat("HH:mm - dd/MM/yyyy");
        return dft.format(time) + "";
    }

    public static void disableSelectionActionMode(EditText editText) {
        if (editText == null) {
            return;
        }
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no copy or paste toolbar appears when text is selected.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public final void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public static void moveCursorToEndOnClick(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Every click moves the cursor to the end of the current text, wherever the user
                // tapped.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public static boolean isValidText(CharSequence text) {
        // 160 is the hash code of a single non-breaking space
        return !TextUtils.isEmpty(text) && !" ".equals(text) && !"\n".equals(text)
                && text.hashCode() != 160;
    }

    /**
     * True for any non-empty text other than a lone newline.
     */
    public static boolean isNotNewline(CharSequence text) {
        return !TextUtils.isEmpty(text) && !"\n".equals(text);
    }

    /**
     * The cap is 200 notes, the same number shown by the limit toasts. A null context is reported
     * as not reached.
     */
    public static boolean isNoteLimitReached(Context context) {
        if (context == null) {
            return false;
        }

        return NoteDb.getInstance(context).getNoteCount() >= 200;
    }

    public static void showNoteLimitToast(Context context) {
        Toast.makeText(context,
                String.format(
                        context.getString(R.string.note_limit_alert),
                        "200"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Show note limit toast, centered
     */
    public static void showNoteLimitToastCentered(Context context) {
        if (context == null) {
            return;
        }

        Toast t = Toast.makeText(context, String.format(
                context.getString(R.string.note_limit_alert),
                "200"), Toast.LENGTH_SHORT);

        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public static void disableDemoNotes(Context context) {
        if (context == null) {
            return;
        }
        PrefUtils.putBooleanSync(context.getApplicationContext(),
                "pref_insert_demo_notes", false);
    }

    /**
     * Both conditions must hold: the flag is still unset or true, and the note database is empty.
     * disableDemoNotes clears the flag, so once it is cleared demo notes never return.
     */
    public static boolean shouldInsertDemoNotes(Context context) {
        return PrefUtils.getBoolean(context.getApplicationContext(),
                "pref_insert_demo_notes", true)
                && NoteDb.getInstance(context).getNoteCount() == 0;
    }

    public static void insertDemoNotes(Context context) {
        NoteDb.getInstance(context).insertDemoNotes(context);
    }

    /**
     * A null or empty input gives a new empty list, never null.
     */
    public static ArrayList<NoteDisplayData> toDisplayData(ArrayList<Note> list) {
        ArrayList<NoteDisplayData> itemList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return itemList;
        }
        for (Note note : list) {
            itemList.add(new NoteDisplayData(note));
        }
        return itemList;
    }

    /**
     * A stable split: notes with pin state 1 come first, then all others, each group keeping its
     * input order. If list is null, the exception is swallowed and an empty list is returned.
     */
    public static List<NoteClipboard> sortClipboardPinnedFirst(List<NoteClipboard> list) {
        List<NoteClipboard> noPinned = new ArrayList<>();
        List<NoteClipboard> pinned = new ArrayList<>();
        try {
            for (NoteClipboard clipboard : list) {
                if (clipboard.getPinned() == 1) {
                    pinned.add(clipboard);
                } else {
                    noPinned.add(clipboard);
                }
            }
            pinned.addAll(noPinned);
        } catch (Exception ignored) {
        }
        return pinned;
    }

    public static String getNoteFileName(long noteEventId) {
        return "bnn" + noteEventId + ".bin";
    }

    /**
     * Path of the event's note asset: the configured folder followed by bnn, the id and .bin. The
     * adapter falls back to this file when the sticker file is absent.
     */
    public static String getNoteFilePath(long noteEventId) {
        return NoteEventConfig.getInstance().path + getNoteFileName(noteEventId);
    }

    public static String getIconFileName(long noteEventId) {
        return buildIconFileName(String.valueOf(noteEventId));
    }

    private static String buildIconFileName(String noteEventIdString) {
        return "ic" + noteEventIdString + ".bin";
    }

    public static String getIconFilePath(long noteEventId) {
        String noteEventIdString = String.valueOf(noteEventId);
        return NoteEventConfig.getInstance().path + buildIconFileName(noteEventIdString);
    }

    public static String getStickerFileName(long noteEventId) {
        return "stbnn" + noteEventId + ".bin";
    }

    /**
     * Same folder as the note file, with stbnn before the id. The adapter prefers this file when
     * it exists.
     */
    public static String getStickerFilePath(long noteEventId) {
        return NoteEventConfig.getInstance().path + getStickerFileName(noteEventId);
    }

    /**
     * Truncates to local midnight in the default time zone, keeping the same calendar day.
     */
    public static long startOfDay(long timestamp) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);

        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        return instance.getTimeInMillis();
    }

    public static void setLastModifiedTime(Context context, long time) {
        getPreferences(context).edit()
                .putLong(
                        "note_last_mdf_time", time).apply();
    }

    /**
     * Returns 0 when nothing has been stored or after clearLastModifiedTime has run.
     */
    public static long getLastModifiedTime(Context context) {
        return getPreferences(context)
                .getLong("note_last_mdf_time", 0);
    }

    public static void clearLastModifiedTime(Context context) {
        getPreferences(context).edit()
                .remove("note_last_mdf_time").apply();
    }

    public static void setLastBackupTime(Context context, long time) {
        getPreferences(context).edit()
                .putLong("note_last_bk_time", time).apply();
    }

    /**
     * Returns 0 when no backup time has been stored or after clearLastBackupTime has run.
     */
    public static long getLastBackupTime(Context context) {
        return getPreferences(context).getLong("note_last_bk_time", 0);
    }

    public static void clearLastBackupTime(Context context) {
        getPreferences(context).edit()
                .remove("note_last_bk_time").apply();
    }

    /**
     * Time of the last fetch of note events that returned events; 0 before the first one. Sent as
     * updateTime so the server returns only events changed since.
     */
    public static long getEventUpdateTime(Context context) {
        return getPreferences(context).getLong("note_event_update_time", 0);
    }

    public static void markEventsUpdated(Context context) {
        getPreferences(context).edit()
                .putLong("note_event_update_time", System.currentTimeMillis()).apply();
    }

    /**
     * Demo clips are inserted only while the flag is unset or true and the clipboard database is
     * empty. The flag is then cleared, so the insertion happens at most once.
     */
    public static void insertDemoClipboard(Context context) {
        boolean shouldInsertClipboard = context != null
                && PrefUtils.getBoolean(
                context.getApplicationContext(),
                "pref_insert_demo_clipboard", true)
                && ClipboardDb.getInstance(context).getClipCount() == 0;
        if (shouldInsertClipboard) {
            if (context != null) {
                ClipboardDb.getInstance(context).insertDemoClips(context);
            }
            if (context != null) {
                PrefUtils.putBooleanSync(context.getApplicationContext(),
                        "pref_insert_demo_clipboard", false);
            }
        }
    }
}
