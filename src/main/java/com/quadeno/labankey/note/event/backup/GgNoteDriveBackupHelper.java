package com.quadeno.labankey.note.event.backup;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.GoogleAuthException;
import com.quadeno.inputmethod.labankeycloud.CloudConfig;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager$DriveFileInfo;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs up and restores notes as one JSON file in a per-user Drive folder. The folder id is
 * resolved once per instance and then reused.
 */
public class GgNoteDriveBackupHelper extends NoteBackupHelper {


    private Context mContext;
    private NoteDb mDatabase;
    private DriveBackupManager mDriveBackupManager;

    /**
     * Id of the per-user note folder. It stays empty until initFolderId resolves it, and is reused
     * after that.
     */
    private String folderId;

    public GgNoteDriveBackupHelper(Context context) {
        mContext = context;
        mDriveBackupManager = DriveBackupManager.getInstance(mContext);
        mDatabase = NoteDb.getInstance(mContext);
    }


    /**
     * Backup to cloud database
     */
    @Override
    public final void backup() {
        // The last backup time is set only after the Drive call returns. Any exception skips it,
        // so the next call still sees modified > backup and tries again.
        try {
            // Every Drive call below needs folderId, so it is resolved first. A failure here
            // aborts the whole backup.
            initFolderId();
            //backup only if last modified time is latest
            if (NoteUtils.getLastModifiedTime(mContext) > NoteUtils.getLastBackupTime(mContext)) {
                ArrayList<Note> allNotes = NoteDb.getInstance(mContext).getAllNotes();

                //check all notes, is there any notes exist but not exist in sorted list
                //those notes will be added to the front of sorted note ids list
                List<Long> sortedNoteIds = NoteUtils.getSortedNoteIds(mContext);
                // Walking backwards and inserting at index 0 keeps DB order among unsorted notes:
                // missing ids 5 then 9 end up as [5, 9, ...].
                int size = allNotes.size();
                for (int i = size - 1; i >= 0; i--) {
                    long noteId = allNotes.get(i).getId();
                    if (!sortedNoteIds.contains(noteId)) {
                        sortedNoteIds.add(0, noteId);
                    }
                }

                JSONObject content = new JSONObject();
                JSONArray jsUserNoteContent = new JSONArray();
                // Contents and sort order go in one JSON object under "noteCt" and "sortId".
                // restore() reads these same keys.
                JSONArray jsUserNoteSort = new JSONArray(sortedNoteIds);

                for (Note note : allNotes) {
                    JSONObject rawContent = note.toJson();
                    jsUserNoteContent.put(rawContent);
                }

                content.put("noteCt",  jsUserNoteContent);
                content.put("sortId", jsUserNoteSort);
                String fileId  = mDriveBackupManager.getFileId(folderId, "note_content");
                if(!TextUtils.isEmpty(fileId)){
                    mDriveBackupManager.deleteFile(fileId, content.toString());
                } else {
                    // An empty file id means there is no "note_content" file in the folder yet, so
                    // a new one is created.
                    mDriveBackupManager.writeFile("note_content", content.toString(), folderId);
                }
                // mark backup success
                NoteUtils.setLastBackupTime(mContext, System.currentTimeMillis());
            }

        } catch (JSONException | IOException | NetworkErrorException | GoogleAuthException e) {
            // Logged, then rethrown unchecked because backup() declares no checked exceptions.
            Crashlytics.logException(e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void restore() {
        // Restore runs at most once until resetRestoreState removes the done flag.
        if (NoteBackupHelper.isRestoreDone(mContext)) {
            return;
        }

        try{
            initFolderId();
            DriveBackupManager$DriveFileInfo info  = mDriveBackupManager.getFileInfo(folderId,
                    "note_content");

            // With no remote file nothing is restored, but the done flag is still set, so later
            // calls return early.
            if(info != null){
                JSONObject content = new JSONObject(info.content);
                JSONArray jsUserNoteSort = content.getJSONArray("sortId");
                JSONArray jsUserNoteContent = content.getJSONArray("noteCt");
                // An empty remote note list leaves local notes untouched.
                if (jsUserNoteContent != null && jsUserNoteContent.length() > 0) {
                    // An empty local DB takes the remote notes and sort as they are. Otherwise
                    // notes are merged by sync id.
                    if (NoteDb.getInstance(mContext).isEmpty()) {
                        replaceWithRemoteNotes(jsUserNoteSort, jsUserNoteContent);
                    } else {
                        mergeRemoteNotes(jsUserNoteSort, jsUserNoteContent);
                    }
                }
            }
            //mark restore success
            CloudConfig.putBoolean(mContext, NoteBackupHelper.prefKeyDoneRestoring, true);
        } catch (Exception e){
            // Any failure, malformed JSON included, escapes before the done flag is set, so the
            // next call tries again.
            throw new IllegalStateException(e);
        }

    }


    /**
     * Merge remote notes with local notes
     *  Notes are matched by sync id
     * @param sortJson remode sort data
     * @param remoteData remote note data
     * @throws JSONException JSONException
     */
    private void mergeRemoteNotes(JSONArray sortJson, JSONArray remoteData) throws JSONException {
        List<Long> mergedSort = new ArrayList<>();
        ArrayList<Note> localNotes = NoteDb.getInstance(mContext).getAllNotes();

        List<Long> localSort = NoteUtils.getSortedNoteIds(mContext);

        // local notes missing from the local sort list are put at its front
        for (int i = localNotes.size() - 1; i >= 0 ; i--) {
            long noteId = localNotes.get(i).getId();
            if (!localSort.contains(noteId)) {
                localSort.add(0, noteId);
            }
        }

        //put the remote sort next
        for (int i = sortJson.length() - 1; i >= 0; i--) {
            // Copies the remote sort in its own order: inserting from the end at index 0 turns [3,
            // 7] into [3, 7].
            mergedSort.add(0, sortJson.getLong(i));
        }
        if (remoteData != null) {
            //merge remoteData content with local data
            for (int i = 0; i < remoteData.length(); i++) {
                Note remote = Note.fromJson(remoteData.getJSONObject(i));

                // local is matched by sync id and dataRestored by content. A remote note whose
                // exact content already exists locally is never inserted.
                Note local = NoteDb.getInstance(mContext).getNoteBySyncId(remote.getSyncId());
                Note dataRestored = NoteDb.getInstance(mContext).getNoteByContent(remote.getContent());

                //two cases to add remote note to local database:
                // case1: local note does not exist
                // case2: remote note is more up to date
                if (local == null || local.getModifiedTime() < remote.getModifiedTime()) {
                    if (dataRestored == null) { // no local note with the same content
                        boolean isRemoteExistedInSort = false;

                        // The note is stored under its sync id, so its old id in the remote sort
                        // is swapped for the sync id.
                        for (int j = 0; j < mergedSort.size(); j++) {
                            long oldId = mergedSort.get(j);
                            if (oldId == remote.getId()) {
                                //found it! replace it with the new remote note Id
                                mergedSort.set(j, remote.getSyncId());
                                isRemoteExistedInSort = true;
                                break;
                            }
                        }
                        remote.setId(remote.getSyncId());

                        //The remote note now uses its sync id as id
                        // If the remote note is not exist in sort list, put it the the first one
                        if (!isRemoteExistedInSort) {
                            mergedSort.add(0, remote.getSyncId());
                        }
                        // If local note is existed, delete it first
                        if (local != null) {
                            // Removes the older local copy so only the remote version is kept.
                            NoteDb.getInstance(mContext).deleteNote(local.getId());
                        }
                        NoteDb.getInstance(mContext).insertNote(remote);
                    }
                }
            }
        }

        //put the local sort in front
        for (int i = localSort.size() - 1; i >= 0 ; i--) {
            // Final order is the local sort first, then the remote sort with updated ids.
            mergedSort.add(0, localSort.get(i));
        }

        //resave the sorted list
        NoteUtils.saveSortedIdList(mContext, mergedSort);

    }


    /**
     * Replace local data with remote data
     * @param sortJson remode sort data
     * @param remoteData remote note data
     * @throws JSONException JSONException
     */
    private void replaceWithRemoteNotes(JSONArray sortJson, JSONArray remoteData) throws JSONException {
        // All local notes are deleted before any insert. A JSON error partway leaves only the
        // notes inserted so far.
        NoteDb.getInstance(mContext).deleteAllNotes();
        //save remoteData to local table
        if (sortJson != null) {
            // Remote sort ids are saved as they are. Notes are inserted here without any id
            // change.
            NoteUtils.saveSortedNoteIdsJson(mContext, sortJson);
        }
        if (remoteData != null) {
            //add remoteData content to local data
            for (int i = 0; i < remoteData.length(); i++) {
                Note remote = Note.fromJson(remoteData.getJSONObject(i));
                NoteDb.getInstance(mContext).insertNote(remote);
            }
        }

    }


    /**
     * Resolves root / APP_FOLDER_NAME / "note" / user id, creating missing folders. It only runs
     * the lookups while folderId is empty.
     */
    private void initFolderId() throws IOException, NetworkErrorException, GoogleAuthException {
        if(TextUtils.isEmpty(folderId)){
            String appId  = mDriveBackupManager.getOrCreateFileId("root",
                    BackupActivity.APP_FOLDER_NAME);

            String noteId  = mDriveBackupManager.getOrCreateFileId(appId,
                    "note");

            String userId = LabanKeyUtils.getDeviceId(mContext);
            folderId = mDriveBackupManager.getOrCreateFileId(noteId, userId);
        }
    }

    /**
     * Records the last modified time, not a backup time. backup() writes only when this is newer
     * than the last backup time.
     */
    public static void markBackupTime(Context context){
        NoteUtils.setLastModifiedTime(context, System.currentTimeMillis());
    }

    /**
     * Clears the done flag and both timestamps, so the next restore() runs again.
     */
    public static void resetRestoreState(Context context){
        CloudConfig.remove(context, NoteBackupHelper.prefKeyDoneRestoring);
        NoteUtils.clearLastModifiedTime(context);
        NoteUtils.clearLastBackupTime(context);
    }

}
