/*
 * Finds the device-config file on the backup drive and reports its time stamp to the callback.
 * fetchConfig looks first in this device's folder. If that file is missing or empty, it searches
 * the other device folders under the backup folder and leaves what it found in the fileInfo field.
 * onPostExecute then reads that field on the main thread to extract the time.
 */
package com.quadeno.inputmethod.labankeycloud.async;

import com.quadeno.inputmethod.labankeycloud.CloudActivity$GetConfigCallBack;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.CloudActivity;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager$DriveFileInfo;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager$DriveInfo;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class GetConfigAsyncTask extends android.os.AsyncTask {
    private DriveBackupManager backupManager;
    private SharedPreferences prefs;
    private CloudActivity$GetConfigCallBack callback;
    /**
     * Written by fetchConfig on the worker thread and read by onPostExecute; AsyncTask makes the
     * background writes visible to onPostExecute.
     */
    private DriveBackupManager$DriveFileInfo fileInfo = null;

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchConfig();
    }

    @Override
    protected void onPostExecute(Object object) {
        Boolean result = (Boolean) object;
        super.onPostExecute(result);

        String time = null;
        if (result) {
            if (fileInfo != null && fileInfo.content != null) {
                String[] lines = fileInfo.content.split("\\r?\\n");
                // The time comes from the second line when that line starts with Time: after
                // trimming. For a second line "  Time: 10:30", the trimmed text minus its first
                // five characters gives " 10:30", keeping the space. Otherwise the file's modified
                // date is parsed and reformatted, and a parse failure leaves time null.
                if (lines.length >= 2 && lines[1].trim().startsWith("Time:")) {
                    time = lines[1].trim().substring(5);
                } else {
                    try {
                        Date date = LabanKeyUtils.parseDate(fileInfo.modifiedDate);
                        time = LabanKeyUtils.formatDate(date);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // time is null whenever the result is false or no config content was found.
        callback.onConfigResult(time, result);
    }

    public GetConfigAsyncTask(DriveBackupManager backupManager,
                              SharedPreferences prefs,
                              CloudActivity$GetConfigCallBack callback) {
        this.backupManager = backupManager;
        this.prefs = prefs;
        this.callback = callback;
    }

    private Boolean fetchConfig() {
        String deviceFolderId = prefs.getString(CloudActivity.deviceFolderIdKey, null);
        if (deviceFolderId != null) {
            try {
                if (backupManager != null) {
                    fileInfo = backupManager.getFileInfo(deviceFolderId, CloudActivity.deviceConfigFileName);
                    // If no other folder has content, fileInfo keeps the result from the last
                    // folder tried, which may be null or empty.
                    if (fileInfo == null || TextUtils.isEmpty(fileInfo.content)) {
                        String backupFolderId = prefs.getString(CloudActivity.folderIdKey, null);
                        List<DriveBackupManager$DriveInfo> folders = backupManager.listFiles(backupFolderId,
                                CloudActivity.devicePrefix, true);
                        for (DriveBackupManager$DriveInfo folder : folders) {
                            if (!folder.id.equals(deviceFolderId)) {
                                fileInfo = backupManager.getFileInfo(folder.id, CloudActivity.deviceConfigFileName);
                                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // True means the lookup ran without error, not that a config was found; it is also
                // true when the manager is null.
                return true;
            } catch (android.accounts.NetworkErrorException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
