/*
 * Process-wide gateway to Google Drive for the backup features: it wraps a GoogleDriveAPI built
 * for the account stored in CloudConfig and turns the JSON responses into
 * DriveBackupManager$DriveInfo objects. Every network method first checks connectivity and throws
 * NetworkErrorException when offline. Every failure, checked or not, is rethrown unchanged through
 * rethrowUnchecked, so callers can get IOException, JSONException or NetworkErrorException even
 * from methods that do not declare them. Lookups go through listFiles and use the first
 * non-trashed match, while transfer methods pass ids and content straight to the API. release
 * revokes the token and drops the instance, so the next getInstance picks up the account stored by
 * then.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveBackupManager {
    private Context context;
    private GoogleDriveAPI driveApi;
    private static DriveBackupManager instance;

    public static DriveBackupManager getInstance(Context context) {
        // The account name is read only in the constructor, so a change of account takes effect
        // only after release().
        if (instance == null) {
            instance = new DriveBackupManager(context.getApplicationContext());
        }

        return instance;
    }

    public static void release() {
        // Revokes the token only when an instance with an API exists; the field is cleared in
        // every case.
        if (instance != null && instance.driveApi != null) {
            instance.driveApi.revokeToken();
        }

        instance = null;
    }

    private DriveBackupManager(Context context) {
        this.context = context;
        // When no account is stored, the API is built with null.
        this.driveApi = new GoogleDriveAPI(context, CloudConfig.getString(context, CloudConfig.accountAuthenKey, null));
    }

    public final List<DriveBackupManager$DriveInfo> listFiles(String parentId, String title, boolean isFolder) {

        try {
            checkNetworkAvailable(this.context);
            ArrayList<DriveBackupManager$DriveInfo> driveInfoList = new ArrayList<>();
            // The response's items array is parsed field by field, and a missing id, modifiedDate,
            // title or labels.trashed key raises JSONException for the whole call.
            String response = this.driveApi.listFiles(parentId, title, isFolder);
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject item = jsonArray.getJSONObject(i);
                DriveBackupManager$DriveInfo info = new DriveBackupManager$DriveInfo(this);
                info.id = item.getString("id");
                info.modifiedDate = item.getString("modifiedDate");
                info.title = item.getString("title");
                info.trashed = item.getJSONObject("labels").getBoolean("trashed");
                // Trashed entries are dropped, so a title that exists only in the trash gives an
                // empty list.
                if (!info.trashed) {
                    driveInfoList.add(info);
                }
            }

            return driveInfoList;
        } catch (Throwable e) {
            // The original exception type propagates without wrapping.
            throw rethrowUnchecked(e);
        }
    }

    public final String findFileId(String parentId, String title) {
        List<DriveBackupManager$DriveInfo> files = this.listFiles(parentId, title, false);
        // The first listed match wins when titles repeat; an empty list gives null.
        return files.size() > 0 ? files.get(0).id : null;
    }

    /**
     * Returns the first listed id when one exists; otherwise it creates an entry through
     * driveApi.createFolder and returns the id read from that response.
     */
    public final String getOrCreateFileId(String parentId, String title) {

        try {
            List<DriveBackupManager$DriveInfo> files = this.listFiles(parentId, title, false);
            if (files.size() > 0) {
                return (files.get(0)).id;
            } else {
                checkNetworkAvailable(this.context);
                String response = this.driveApi.createFolder(parentId, title);
                JSONObject json = new JSONObject(response);
                DriveBackupManager$DriveInfo created = new DriveBackupManager$DriveInfo(this);
                created.id = json.getString("id");
                created.modifiedDate = json.getString("modifiedDate");
                created.title = json.getString("title");
                created.trashed = json.getJSONObject("labels").getBoolean("trashed");
                return created.id;
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public final DriveBackupManager$DriveFileInfo getFileInfo(String parentId, String title)
            throws NetworkErrorException, IOException, JSONException {
        checkNetworkAvailable(this.context);
        List<DriveBackupManager$DriveInfo> infoList = this.listFiles(parentId, title, false);

        // The title is compared again with equals, so only an exact, case-sensitive match is
        // downloaded.
        for (DriveBackupManager$DriveInfo info : infoList) {
            if (info.title.equals(title)) {
                DriveBackupManager$DriveFileInfo file = new DriveBackupManager$DriveFileInfo(this);
                String fileId = info.id;
                try {
                    checkNetworkAvailable(this.context);
                    // The text is downloaded before the metadata is copied; a failed download
                    // propagates and no partly filled object is returned.
                    file.content = this.driveApi.downloadText(fileId);
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
                file.id = info.id;
                file.title = info.title;
                file.modifiedDate = info.modifiedDate;
                return file;
            }
        }

        // No exact title match returns null, including when listFiles found nothing.
        return null;
    }

    public final DriveBackupManager$BinaryDriveFileInfo getBinaryFileInfo(String parentId, String title) {
        checkNetworkAvailable(this.context);
        List<DriveBackupManager$DriveInfo> infoList = this.listFiles(parentId, title, false);
        DriveBackupManager$BinaryDriveFileInfo binaryFile;
        for (DriveBackupManager$DriveInfo info : infoList) {
            if (info.title.equals(title)) {
                binaryFile = new DriveBackupManager$BinaryDriveFileInfo(this);

                // readFile runs its own network check and rethrows its own failures.
                binaryFile.content = this.readFile(info.id);

                binaryFile.id = info.id;
                binaryFile.title = info.title;
                binaryFile.modifiedDate = info.modifiedDate;
                return binaryFile;
            }
        }

        return null;
    }

    /**
     * Unlike findFileId, this requires an exact title match among the listed entries and returns
     * null otherwise.
     */
    public final String getFileId(String parentId, String title) {
        checkNetworkAvailable(this.context);
        List<DriveBackupManager$DriveInfo> infoList = this.listFiles(parentId, title, false);

        for (DriveBackupManager$DriveInfo info : infoList) {
            if (info.title.equals(title)) {
                return info.id;
            }
        }

        return null;
    }

    /** Creates a folder under parentId and returns its entry. */
    public final DriveBackupManager$DriveInfo createFolder(String parentId, String title)
            throws NetworkErrorException, IOException, JSONException {
        try {
            checkNetworkAvailable(this.context);
            JSONObject json = new JSONObject(this.driveApi.createFolder(parentId, title));
            DriveBackupManager$DriveInfo created = new DriveBackupManager$DriveInfo(this);
            created.id = json.getString("id");
            created.modifiedDate = json.getString("modifiedDate");
            created.title = json.getString("title");
            created.trashed = json.getJSONObject("labels").getBoolean("trashed");
            return created;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /** True when the entry exists and is not trashed. */
    public final boolean isFileActive(String fileId)
            throws NetworkErrorException, IOException, JSONException {
        try {
            checkNetworkAvailable(this.context);
            return this.driveApi.isFileActive(fileId);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public final byte[] readFile(String fileId) {
        try {
            checkNetworkAvailable(this.context);
            return this.driveApi.downloadBytes(fileId);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Writes content as the new text of the existing file fileId through updateTextFile; removing
     * an entry is done by removeFile.
     */
    public final void deleteFile(String fileId, String content) {
        try {
            checkNetworkAvailable(this.context);
            this.driveApi.updateTextFile(fileId, content);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Forwards parentId, title and data, in that order, to updateFile.
     */
    public final void uploadBinary(String parentId, byte[] data, String title) {
        try {
            checkNetworkAvailable(this.context);
            this.driveApi.updateFile(parentId, title, data);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public final void writeFile(String parentId, String title, String content) {
        try {
            checkNetworkAvailable(this.context);
            this.driveApi.uploadTextFile(parentId, title, content);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Same inputs as uploadBinary but routed to uploadBinaryFile, whose argument order is
     * parentId, data, title.
     */
    public final void updateBinary(String parentId, byte[] data, String title) {
        try {
            checkNetworkAvailable(this.context);
            this.driveApi.uploadBinaryFile(parentId, data, title);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public final void removeFile(String fileId) {
        try {
            checkNetworkAvailable(this.context);
            this.driveApi.deleteFile(fileId);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * The checked NetworkErrorException goes out through rethrowUnchecked, so this helper and its
     * callers need no throws clause for it.
     */
    private static void checkNetworkAvailable(Context context) {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                throw new NetworkErrorException();
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // declared RuntimeException return only lets callers write throw rethrowUnchecked(e) so
        // the compiler sees that path end.
        throw (T) thrown;
    }
}
