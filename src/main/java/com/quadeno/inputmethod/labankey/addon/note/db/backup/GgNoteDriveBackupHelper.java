/*
 * Backs up all notes and their display order as one JSON text file in a per-device cloud drive
 * folder, and restores or merges that file back into the local note database. backupNotes and
 * restoreNotes both first call ensureBackupFolder, which resolves the folder id and caches it in
 * backupFolderId for later calls on the same instance. Backup runs only when notes changed after
 * the last recorded backup time. Restore runs once, gated by a stored flag that is set only after
 * a run with no exception. When custom notes already exist locally, restore hands off to
 * mergeNotes instead of replacing the database.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.backup;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.labankeycloud.DriveBackupManager;
import com.quadeno.labankey.labankeycloud.DriveBackupManager.DriveFileInfo;
import com.quadeno.labankey.report.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GgNoteDriveBackupHelper extends NoteBackupHelper {

    private DriveBackupManager driveBackupManager;

    private Context context;

    /**
     * Cached id of this device's backup folder; null or empty until ensureBackupFolder resolves
     * it, and after that the drive lookups are skipped.
     */
    private String backupFolderId;

    public GgNoteDriveBackupHelper(Context context) {
        this.context = context;
        driveBackupManager = DriveBackupManager.getInstance(context);
        // Called only for its effect; the returned database instance is not kept.
        NoteDb.getInstance(context);
    }

    public final void backupNotes() {
        try {
            // Skips all drive work when nothing changed since the last successful backup; the
            // backup time advances only at the end, so a failed attempt is retried on the next
            // call.
            if (NoteUtils.getLastModifiedTime(context) > NoteUtils.getLastBackupTime(context)) {

                ensureBackupFolder();

                ArrayList<Note> backupNotes = NoteDb.getInstance(context).getAllNotes();
                ArrayList<Long> idOrder = NoteUtils.getSortedNoteIds(context);
                long id;
                // Walking backwards and prepending puts notes missing from the saved order at the
                // front, in database order: notes with ids 1,2,3 and saved order [2] give [3,2],
                // then [1,3,2].
                for (int i = backupNotes.size() - 1; i >= 0; i--) {
                    id = backupNotes.get(i).getId();
                    if (!idOrder.contains(id)) {
                        idOrder.add(0, id);
                    }
                }

                JSONObject json = new JSONObject();
                JSONArray jsonNoteCt = new JSONArray();
                JSONArray jsonNoteId = new JSONArray(idOrder);
                for (Note note : backupNotes) {
                    jsonNoteCt.put(note.toJson());
                }

                // The file holds note bodies under "noteCt" and the id order under "sortId";
                // restoreNotes reads the same two keys.
                json.put("noteCt", jsonNoteCt);
                json.put("sortId", jsonNoteId);

                // When a file with this name already exists in the folder, its id and the new
                // content go to deleteEntry; otherwise a new text file is created.
                final String noteFileId = driveBackupManager.findFileId(backupFolderId, "note_content");
                if (!TextUtils.isEmpty(noteFileId)) {
                    driveBackupManager.deleteEntry(noteFileId, json.toString());
                } else {
                    driveBackupManager.createTextFile(backupFolderId, "note_content", json.toString());
                }

                NoteUtils.setLastBackupTime(context, System.currentTimeMillis());
            }
        } catch (JSONException | IOException | NetworkErrorException e) {
            // The failure is reported, then rethrown unchecked so the caller sees that the backup
            // did not complete.
            Crashlytics.recordNonNetworkException(e);
            throw new IllegalStateException(e);
        }
    }

    public final void restoreNotes() {
        // Returns at once after the first complete run; the flag is set even when no backup file
        // exists.
        if (CloudConfig.getBooleanValue(context, "NoteBackupHelper.DONE_RESTORING")) {
            return;
        }
        try {
            ensureBackupFolder();

            final DriveFileInfo driveNoteFileInfo = driveBackupManager.findDriveFile(
                    backupFolderId, "note_content");

            if (driveNoteFileInfo != null) {
                JSONObject json = new JSONObject(driveNoteFileInfo.content);
                // noteCtArray receives the id order from "sortId", and noteIdArray receives the
                // note objects from "noteCt".
                JSONArray noteCtArray = json.getJSONArray("sortId");
                JSONArray noteIdArray = json.getJSONArray("noteCt");
                if (noteIdArray != null && noteIdArray.length() > 0) {

                    final NoteDb db = NoteDb.getInstance(context);
                    // With only default notes locally, the backup replaces them and keeps its own
                    // ids; otherwise the two sets are merged.
                    if (db.hasNoCustomNotes()) {

                        db.deleteDefaultNotes();

                        if (noteCtArray != null) {
                            NoteUtils.saveSortedIdArray(context, noteCtArray);
                        }

                        for (int i = 0; i < noteIdArray.length(); i++) {
                            Note note = Note.fromJson(noteIdArray.getJSONObject(i));
                            db.insertNoteWithId(note);
                        }
                    } else {
                        mergeNotes(noteCtArray, noteIdArray);
                    }
                }
            }

            CloudConfig.putBooleanValue(context, "NoteBackupHelper.DONE_RESTORING", true);
        } catch (Exception ex) {
            // Any failure, including malformed JSON, leaves the done flag unset, so the restore is
            // tried again on a later call.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Merges remote notes into the database and rebuilds the saved order as local ids first, then
     * the remote order, with accepted notes re-keyed by creation time. Example: local order [5,7],
     * remote order [10,11], and remote note 10 created at 100 is accepted; the remote order
     * becomes [100,11] and the saved list becomes [5,7,100,11].
     */
    private void mergeNotes(final JSONArray noteCtArray, JSONArray noteIdArray) throws JSONException {
        ArrayList<Long> mergedSortId = new ArrayList<>();
        final NoteDb db = NoteDb.getInstance(context);
        final ArrayList<Note> localNotes = db.getAllNotes();
        ArrayList<Long> localOrder = NoteUtils.getSortedNoteIds(context);


        Note note;
        // Same completion as in backupNotes: local notes missing from the saved order are
        // prepended in database order.
        for (int i = localNotes.size() - 1; i >= 0; i--) {
            note = localNotes.get(i);
            if (!localOrder.contains(note.getId())) {
                localOrder.add(0, note.getId());
            }
        }


        // Prepending from the end copies the remote order without changing it.
        for (int i = noteCtArray.length() - 1; i >= 0; i--) {
            mergedSortId.add(0, noteCtArray.getLong(i));
        }

        for (int i = 0; i < noteIdArray.length(); i++) {
            note = Note.fromJson(noteIdArray.getJSONObject(i));
            Note noteByCreateTime = db.findNoteByCreateTime(note.getCreatedTime());
            Note noteByContent = db.findNoteByContent(note.getContent());

            // Take the remote note only if it is new or newer locally, and its content isn't already present
            if ((noteByCreateTime == null || noteByCreateTime.getLastEditTime() < note.getLastEditTime()) && noteByContent == null) {

                boolean foundInOrder = false;
                // The first matching id in the remote order is replaced by the creation time the
                // note will be stored under, so the note keeps its position.
                for (int j = 0, len = mergedSortId.size(); j < len; j++) {
                    if (mergedSortId.get(j) == note.getId()) {
                        mergedSortId.set(j, note.getCreatedTime());
                        foundInOrder = true;
                        break;
                    }
                }

                // Accepted remote notes are re-keyed to their creation time; those absent from the
                // remote order go to its front.
                note.setId(note.getCreatedTime());
                if (!foundInOrder) {
                    mergedSortId.add(0, note.getCreatedTime());
                }

                // An older local note with the same creation time is removed before the remote
                // version is inserted.
                if (noteByCreateTime != null) {
                    db.deleteNote(noteByCreateTime.getId());
                }

                db.insertNoteWithId(note);
            }
        }

        // Local order is prepended last, so every local id comes before the remote ones in the
        // saved list.
        for (int i = localOrder.size() - 1; i >= 0; i--) {
            mergedSortId.add(0, localOrder.get(i));
        }

        NoteUtils.saveSortedIdList(context, mergedSortId);
    }

    private void ensureBackupFolder() throws IOException, JSONException, NetworkErrorException {
        // Resolves the folder chain root, app folder, "note", then this device's id, creating each
        // level when it is absent.
        if (TextUtils.isEmpty(backupFolderId)) {
            String adjFolderId = driveBackupManager.getOrCreateFileId("root", "LabanKey");
            String noteFolderId = driveBackupManager.getOrCreateFileId(adjFolderId, "note");
            String deviceId = DeviceUtils.getDeviceId(context);
            backupFolderId = driveBackupManager.getOrCreateFileId(noteFolderId, deviceId);
        }
    }
}
