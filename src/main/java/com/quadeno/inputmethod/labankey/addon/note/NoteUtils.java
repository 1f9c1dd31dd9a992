/*
 * Helpers for the note feature: a cached SharedPreferences file holding the backup time, change
 * time and a saved note order, plus file paths for event files, a note limit of 200, and toasts.
 * The saved order is a JSON array of note ids. saveSortedNoteIds writes it from display items, and
 * sortNotes reads it back to order notes loaded from the database. Other helpers wrap notes into
 * display items and share text through the system chooser.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventConfig;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class NoteUtils {
    /**
     * Created on first use from the application context of the first caller and reused for every
     * later call.
     */
    private static SharedPreferences preferences;

    public static void clearLastBackupTime(final Context context) {
        getPreferences(context).edit().remove("note_last_bk_time").apply();
    }

    /** Forgets the note backup state: last backup and last change times and the saved order. */
    public static void clearSettings(final Context context) {
        getPreferences(context).edit().remove("note_last_bk_time").remove("note_last_mdf_time")
                .remove("sorted_note_ids").apply();
    }

    /** Deletes all notes from the local database. */
    public static void clearNotes(final Context context) {
        NoteDb.getInstance(context).deleteAllNotes();
    }

    public static void clearLastModifiedTime(final Context context) {
        getPreferences(context).edit().remove("note_last_mdf_time").apply();
    }

    public static ArrayList toDisplayItems(final ArrayList list) {
        final ArrayList<NoteDisplayData> displayItems = new ArrayList<NoteDisplayData>();
        // An empty input gives an empty new list, and each note becomes one NoteDisplayData in the
        // same order.
        if (!list.isEmpty()) {
            final Iterator<Note> iterator = list.iterator();
            while (iterator.hasNext()) {
                displayItems.add(new NoteDisplayData(iterator.next()));
            }
        }
        return displayItems;
    }

    public static String getNoteFilePath(final long eventId) {
        // For event id 42 this gives the configured path followed directly by bnn42.bin. The icon
        // and other paths differ only in their prefix.
        return NoteEventConfig.getInstance().path + "bnn" + eventId + ".bin";
    }

    public static String getIconFilePath(long eventId) {
        String id = String.valueOf(eventId);
        return NoteEventConfig.getInstance().path + "ic" + id + ".bin";
    }

    public static String getStbFilePath(final long eventId) {
        return NoteEventConfig.getInstance().path + "stbnn" + eventId + ".bin";
    }

    public static long getLastBackupTime(final Context context) {
        // Returns zero when no backup time has been stored, as after clearSettings or
        // clearLastBackupTime.
        return getPreferences(context).getLong("note_last_bk_time", 0L);
    }

    public static long getLastModifiedTime(final Context context) {
        return getPreferences(context).getLong("note_last_mdf_time", 0L);
    }

    private static SharedPreferences getPreferences(final Context context) {
        if (NoteUtils.preferences == null) {
            NoteUtils.preferences = context.getApplicationContext().getSharedPreferences("note_preferences", Context.MODE_PRIVATE);
        }
        return NoteUtils.preferences;
    }

    public static boolean isNoteLimitReached(final Context context) {
        // A null context counts as below the limit, and 200 or more stored notes counts as
        // reached.
        return context != null && NoteDb.getInstance(context).getNoteCount() >= 200;
    }

    public static ArrayList<Long> getSortedNoteIds(final Context context) {
        final ArrayList<Long> list = new ArrayList<Long>();
        // A missing preference reads as an empty string and yields an empty list.
        final String string = getPreferences(context).getString("sorted_note_ids", "");
        try {
            if (!TextUtils.isEmpty(string)) {
                final JSONArray jsonArray = new JSONArray(string);
                // If parsing fails part way, the ids read so far are returned, and a string that
                // is not a JSON array gives an empty list.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    list.add(jsonArray.getLong(i));
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static void saveSortedNoteIds(final Context context, final List list) {
        final SharedPreferences preferences = getPreferences(context);
        // A null or empty list writes nothing, so the previously saved order stays.
        if (preferences != null && list != null && !list.isEmpty()) {
            try {
                final ArrayList<Long> noteIds = new ArrayList<Long>();
                for (int i = 0; i < list.size(); ++i) {
                    // Entries for which hasNote is false add no id.
                    if (((NoteDisplayData) list.get(i)).hasNote()) {
                        noteIds.add(((NoteDisplayData) list.get(i)).getNote().getId());
                    }
                }
                preferences.edit().putString("sorted_note_ids", new JSONArray(noteIds).toString()).apply();
            } catch (Exception ignored) {
            }
        }
    }

    public static void saveSortedIdArray(final Context context, final JSONArray jsonArray) {
        // Overwrites the saved order with the array as given, without checking its contents.
        getPreferences(context).edit().putString("sorted_note_ids", jsonArray.toString()).apply();
    }

    public static void saveSortedIdList(final Context context, final ArrayList list) {
        try {
            getPreferences(context).edit().putString("sorted_note_ids", new JSONArray(list).toString()).apply();
        } catch (Exception ignored) {
        }
    }

    public static void setLastBackupTime(final Context context, final long time) {
        getPreferences(context).edit().putLong("note_last_bk_time", time).apply();
    }

    public static void setLastModifiedTime(final Context context, final long time) {
        getPreferences(context).edit().putLong("note_last_mdf_time", time).apply();
    }

    /**
     * title is the chooser title and text is the shared text. Any exception while starting the chooser
     * returns false.
     */
    public static boolean shareText(final Context context, final String title, final String text) {
        try {
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
            context.startActivity(Intent.createChooser(intent, title));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void showNoteLimitToast(final Context context) {
        if (context != null) {
            // The message is formatted with the limit 200 as its argument.
            final Toast text = Toast.makeText(context, String.format(context.getString(2131886648), String.valueOf(200)), Toast.LENGTH_SHORT);
            text.setGravity(Gravity.CENTER, 0, 0);
            text.show();
        }
    }

    public static void showToast(final Context context, final int messageId) {
        Toast.makeText(context.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    public static ArrayList sortNotes(final Context context, final ArrayList<Note> list) {
        final ArrayList<Note> sortedNotes = new ArrayList<Note>();
        try {
            final ArrayList<Long> sortedNoteIds = getSortedNoteIds(context);
            // Ids are taken in saved order, and each is matched to at most one note, which is
            // moved out of the caller's list. The caller's list is left holding only unmatched
            // notes, and a repeated id matches nothing the second time.
            for (int i = 0; i < sortedNoteIds.size(); ++i) {
                for (final Note note : list) {
                    if (note.getId() == sortedNoteIds.get(i)) {
                        sortedNotes.add(note);
                        list.remove(note);
                        break;
                    }
                }
            }
            // Notes without a saved position go in front, in their original order
            for (int j = list.size() - 1; j >= 0; --j) {
                // Example: saved order [5, 2] and notes [2, 7, 5, 9] first give [5, 2] from the
                // saved ids. Then 9 and 7 are inserted at the front in that order, ending with [7,
                // 9, 5, 2].
                sortedNotes.add(0, list.get(j));
            }
        } catch (Exception ex) {
        }
        // After an exception, the notes collected up to that point are returned.
        return sortedNotes;
    }

}
