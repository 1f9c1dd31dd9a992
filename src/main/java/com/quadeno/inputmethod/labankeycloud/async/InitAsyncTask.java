/*
 * Prepares the backup area on the drive and reports the app folder id and this device's folder id.
 * initBackup looks for app folders named CloudActivity.appName at the root. With none, it creates
 * one plus a device folder. Otherwise it keeps the first, then finds or creates the folder titled
 * with deviceId. When several app folders exist, it merges their device folders into the kept one,
 * keeping the newest copy of each of the three backup files, and then removes the extra app
 * folders. The integer result selects onInitSuccess or onInitError in onPostExecute.
 */
package com.quadeno.inputmethod.labankeycloud.async;

import com.quadeno.inputmethod.labankeycloud.CloudActivity$InitCallBack;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.CloudActivity;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager$DriveInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InitAsyncTask extends AsyncTask {
    private DriveBackupManager backupManager;
    private String deviceId;
    private CloudActivity$InitCallBack callback;
    /**
     * Both ids are set by initBackup and read in onPostExecute; they can be partly set when an
     * error code is returned, but only the code reaches onInitError.
     */
    private String backupFolderId = null;
    private String backupFileId = null;

    @Override
    protected Object doInBackground(Object[] objects) {
        return initBackup();
    }

    @Override
    protected void onPostExecute(Object object) {
        Integer result = (Integer) object;
        super.onPostExecute(result);

        // Codes from initBackup: 0 for success, 1 for a network error, and 2 for an I/O or JSON
        // error or a missing manager.
        if (result == 0) { //success
            callback.onInitSuccess(backupFolderId, backupFileId);
        } else {
            callback.onInitError(result);
        }
    }

    public InitAsyncTask(DriveBackupManager backupManager, String deviceId, CloudActivity$InitCallBack callback) {
        this.backupManager = backupManager;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    private Integer initBackup() {
        if (backupManager != null) {
            try {
                List<DriveBackupManager$DriveInfo> files = backupManager.listFiles("root", CloudActivity.appName, false);
                if (files.size() > 0) {
                    // With several app folders, the first one listed is kept and the others are
                    // merged into it.
                    DriveBackupManager$DriveInfo folder = files.get(0);
                    List<DriveBackupManager$DriveInfo> folders = backupManager.listFiles(folder.id, CloudActivity.devicePrefix, true);
                    boolean existed = false;
                    backupFolderId = folder.id;

                    //check exist deviceId in backup
                    for ( DriveBackupManager$DriveInfo info : folders) {
                        if (info.title.equals(deviceId)) {
                            backupFileId = info.id;
                            existed = true;
                            break;
                        }
                    }

                    // A newly created folder is added to folders so the merge below can find it
                    // and fill it.
                    if (!existed) {
                        DriveBackupManager$DriveInfo item = backupManager.createFolder(backupFolderId, deviceId);
                        backupFileId = item.id;
                        folders.add(item);
                    }

                    // The merge only runs when more than one app folder exists; with exactly one,
                    // init ends once the device folder is found or created.
                    if (files.size() > 1) {
                        // deviceIds collects each distinct device folder title across all app
                        // folders. deviceFolders holds every folder, duplicates included, because
                        // the same device can have copies in several app folders.
                        List<String> deviceIds = new ArrayList<String>();
                        List<DriveBackupManager$DriveInfo> deviceFolders
                                = new ArrayList<DriveBackupManager$DriveInfo>();
                        for (DriveBackupManager$DriveInfo d : files) {
                            // This collection uses the literal prefix "Device_" rather than
                            // CloudActivity.devicePrefix; folders whose titles lack it are not
                            // merged.
                            List<DriveBackupManager$DriveInfo> dFolders = backupManager.listFiles(
                                    d.id, "Device_", true);
                            for (DriveBackupManager$DriveInfo df: dFolders) {
                                deviceFolders.add(df);
                                if (!deviceIds.contains(df.title)) {
                                    deviceIds.add(df.title);
                                }
                            }
                        }

                        for ( String id : deviceIds) {
                            // For each device title, the newest copy of each file name across all
                            // its folders is chosen. The stamps start empty, so the first copy
                            // with a non-empty modifiedDate always wins. A later copy wins only
                            // when its modifiedDate sorts higher in plain String order; no date
                            // parsing is done.
                            String preferenceContent = "", filesContent = "", configContent = "";
                            String preferenceTimeStamp = "", filesTimeStamp = "", configTimeStamp = "";
                            for (DriveBackupManager$DriveInfo f : deviceFolders) {
                                if (f.title.equals(id)) {
                                    List<DriveBackupManager$DriveInfo> details = backupManager.listFiles(f.id, null, false);
                                    for (DriveBackupManager$DriveInfo inf : details) {
                                        if (inf.title.equals(CloudActivity.preferencesFileName)) {
                                            if (inf.modifiedDate.compareTo(preferenceTimeStamp) > 0) {
                                                preferenceContent = inf.id;
                                                preferenceTimeStamp = inf.modifiedDate;
                                            }
                                        } else if (inf.title.equals(CloudActivity.macroFileName)) {
                                            if (inf.modifiedDate.compareTo(filesTimeStamp) > 0) {
                                                filesContent = inf.id;
                                                filesTimeStamp = inf.modifiedDate;
                                            }
                                        } else if (inf.title.equals(CloudActivity.deviceConfigFileName)) {
                                            if (inf.modifiedDate.compareTo(configTimeStamp) > 0) {
                                                configContent = inf.id;
                                                configTimeStamp = inf.modifiedDate;
                                            }
                                        }
                                    }
                                }
                            }

                            // Each chosen id is replaced by the file bytes decoded as UTF-8; an id
                            // that stays empty means no copy was found.
                            if (!TextUtils.isEmpty(preferenceContent)) {
                                preferenceContent = new String(backupManager.readFile(preferenceContent), "UTF-8");
                            }

                            if (!TextUtils.isEmpty(filesContent)) {
                                filesContent = new String(backupManager.readFile(filesContent), "UTF-8");
                            }

                            if (!TextUtils.isEmpty(configContent)) {
                                configContent = new String(backupManager.readFile(configContent), "UTF-8");
                            }

                            // A device with only a config file and no preferences or macro file is
                            // not copied.
                            if (!TextUtils.isEmpty(preferenceContent) || !TextUtils.isEmpty(filesContent)) {
                                boolean match = false;
                                boolean matchFile = false;
                                boolean matchPref = false;
                                boolean matchConf = false;
                                // Only the kept app folder's device folders are searched for a
                                // target with the same title.
                                for (DriveBackupManager$DriveInfo folder1 : folders) {
                                    if (folder1.title.equals(id)) {
                                        List<DriveBackupManager$DriveInfo> cFiles =  backupManager.listFiles(folder1.id, null, false);
                                        for (DriveBackupManager$DriveInfo file1 : cFiles) {
                                            if (file1.title.equals(CloudActivity.preferencesFileName)) {
                                                // Only the first file of each name in the target
                                                // counts. If its modifiedDate differs from the
                                                // newest stamp, its id and the newest text go to
                                                // deleteFile; if the stamps are equal, the file is
                                                // left as it is.
                                                if (!matchPref) {
                                                    matchPref = true;
                                                    if (!TextUtils.isEmpty(preferenceContent)) {
                                                        if (!file1.modifiedDate.equals(preferenceTimeStamp)) {
                                                            backupManager.deleteFile(file1.id, preferenceContent);
                                                        }
                                                    }
                                                }
                                            } else if (file1.title.equals(CloudActivity.macroFileName)) {
                                                if (!matchFile) {
                                                    matchFile = true;
                                                    if (!TextUtils.isEmpty(filesContent)) {
                                                        if (!file1.modifiedDate.equals(filesTimeStamp)) {
                                                            backupManager.deleteFile(file1.id, filesContent);
                                                        }
                                                    }
                                                }
                                            } else if (file1.title.equals(CloudActivity.deviceConfigFileName)) {
                                                if (!matchConf) {
                                                    matchConf = true;
                                                    if (!TextUtils.isEmpty(configContent)) {
                                                        if (!file1.modifiedDate.equals(configTimeStamp)) {
                                                            backupManager.deleteFile(file1.id, configContent);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // A name not present in the target is written with
                                        // writeFile when newest content exists.
                                        if (!matchPref) {
                                            if (!TextUtils.isEmpty(preferenceContent)) {
                                                backupManager.writeFile(CloudActivity.preferencesFileName, preferenceContent, folder1.id);
                                            }
                                        }

                                        if (!matchFile) {
                                            if (!TextUtils.isEmpty(filesContent)) {
                                                backupManager.writeFile(CloudActivity.macroFileName, filesContent, folder1.id);
                                            }
                                        }

                                        if (!matchConf) {
                                            if (!TextUtils.isEmpty(configContent)) {
                                                backupManager.writeFile(CloudActivity.deviceConfigFileName, configContent, folder1.id);
                                            }
                                        }

                                        match = true;
                                        break;
                                    }
                                }

                                // No target folder for this title exists in the kept app folder,
                                // so one is created there and every non-empty piece is written
                                // into it.
                                if (!match) {
                                    DriveBackupManager$DriveInfo prefInfo = backupManager.createFolder(backupFolderId, id);
                                    if (!TextUtils.isEmpty(preferenceContent)) {
                                        backupManager.writeFile(CloudActivity.preferencesFileName, preferenceContent, prefInfo.id);
                                    }

                                    if (!TextUtils.isEmpty(filesContent)) {
                                        backupManager.writeFile(CloudActivity.macroFileName, filesContent, prefInfo.id);
                                    }

                                    if (!TextUtils.isEmpty(configContent)) {
                                        backupManager.writeFile(CloudActivity.deviceConfigFileName, configContent, prefInfo.id);
                                    }
                                }
                            }
                        }

                        // The kept folder's id is the same String object held in backupFolderId,
                        // so it is skipped, and each other app folder is passed to removeFile
                        // after its contents were merged.
                        for (DriveBackupManager$DriveInfo f : files) {
                            if (f.id != backupFolderId)
                                backupManager.removeFile(f.id);
                        }
                    }
                } else {
                    // No app folder yet: one is created at the root and this device's folder
                    // inside it.
                    DriveBackupManager$DriveInfo newFolder = backupManager.createFolder("root", CloudActivity.appName);
                    backupFolderId = newFolder.id;
                    newFolder = backupManager.createFolder(backupFolderId, deviceId);
                    backupFileId = newFolder.id;
                }

                return 0;
            } catch (android.accounts.NetworkErrorException e) {
                e.printStackTrace();

                return 1;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        return 2;
    }
}
