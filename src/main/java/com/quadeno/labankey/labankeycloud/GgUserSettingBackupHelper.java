package com.quadeno.labankey.labankeycloud;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.labankeycloud.DriveBackupManager.DriveFileInfo;
import com.quadeno.labankey.labankeycloud.DriveBackupManager.DriveInfo;
import com.quadeno.labankey.report.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages user settings backup and restore operations with Google Drive.
 * This class provides functionality to backup user preferences and restore them
 * from Google Drive, organizing them by device ID.
 */
public class GgUserSettingBackupHelper {
    // Singleton instance
    private static volatile GgUserSettingBackupHelper instance;

    // Context and Drive manager
    private Context context;
    private DriveBackupManager driveBackupManager;

    // Cached Drive folder IDs
    private String rootFolderId;
    private String deviceFolderId;

    // Preference keys skipped when restoring
    private static String[] ignoredKeyPrefixes = {"pref_user_settings_language", "suggestion_binary_is_checked_"};

    /**
     * Private constructor to enforce singleton pattern.
     *
     * @param context The application context
     */
    private GgUserSettingBackupHelper(Context context) {
        this.context = context;
        driveBackupManager = DriveBackupManager.getInstance(context);
    }

    /**
     * Resolves the Drive folder structure if it is not cached yet:
     * a root folder "LabanKey" and a device-specific subfolder.
     */
    private void ensureDriveFolders() throws IOException, JSONException, NetworkErrorException {
        if (TextUtils.isEmpty(deviceFolderId)) {
            rootFolderId = driveBackupManager.getOrCreateFileId("root", "LabanKey");
            String folderName = "Device_" + DeviceUtils.getDeviceId(context);
            deviceFolderId = driveBackupManager.getOrCreateFileId(rootFolderId, folderName);
        }
    }

    /**
     * Thread-safe singleton getter.
     *
     * @param activity The activity instance
     * @return The singleton instance of GgUserSettingBackupHelper
     */
    public static GgUserSettingBackupHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GgUserSettingBackupHelper.class) {
                if (instance == null) {
                    instance = new GgUserSettingBackupHelper(activity.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Rebinds the singleton to the given activity's application context and clears the cached folder IDs.
     *
     * @param activity The new activity instance
     */
    public static void reset(DriveAuthActivity activity) {
        GgUserSettingBackupHelper inst = getInstance(activity);
        inst.context = activity.getApplicationContext();
        inst.driveBackupManager = DriveBackupManager.getInstance(activity);
        inst.rootFolderId = null;
        inst.deviceFolderId = null;
    }

    /**
     * Imports preferences from the XML file in internal storage.
     * Clears existing preferences before importing.
     *
     * @param context The application context
     * @return true if import was successful, false otherwise
     */
    private static boolean importPreferencesXml(Context context) {
        File fileIn = new File(context.getFilesDir(), "labankey_preferences.xml");
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Keep important preferences before clearing
            String language = sharedPreferences.getString("pref_user_settings_language", context.getString(2131886307));
            String accessTokenScope = sharedPreferences.getString("preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
            // Clear existing preferences
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.clear();
            edit.putString("pref_user_settings_language", language)
                    .putString("preferrence_permission", accessTokenScope);

            // Parse and import preferences from XML file
            Node node;
            try (InputStream input = new FileInputStream(fileIn)) {
                node = DocumentBuilderFactory
                        .newInstance().newDocumentBuilder().parse(input).getDocumentElement().getFirstChild();
            }
            while (node != null) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element nodeElement = (Element) node;
                    String type = nodeElement.getNodeName();
                    String key = nodeElement.getAttribute("name");

                    // Check if key should be ignored
                    boolean ignoredKey = false;
                    if (!TextUtils.isEmpty(key)) {
                        for (String ignoredKeyPrefix : ignoredKeyPrefixes) {
                            if (key.contains(ignoredKeyPrefix)) {
                                ignoredKey = true;
                                break;
                            }
                        }
                    }
                    if (!ignoredKey) {
                        // Import preference based on its type
                        if (type.equals("string")) {
                            String stringValue = nodeElement.getTextContent();
                            if (!key.equals("enabled_subtypes")) {
                                edit.putString(key, stringValue);
                            }
                        } else if (type.equals("boolean")) {
                            String booleanValue = nodeElement.getAttribute("value");
                            edit.putBoolean(key, booleanValue.equals("true"));
                        } else if (type.equals("int")) {
                            String intValue = nodeElement.getAttribute("value");
                            edit.putInt(key, Integer.parseInt(intValue));
                        } else if (type.equals("float")) {
                            String floatValue = nodeElement.getAttribute("value");
                            edit.putFloat(key, Float.parseFloat(floatValue));
                        } else if (type.equals("set") && key.equals("enabled_subtypes")) {
                            NodeList nodeSetElements = nodeElement.getElementsByTagName("string");
                            HashSet<String> inputModes = new HashSet<>();
                            for (int j = 0; j < nodeSetElements.getLength(); j++) {
                                String inputMode = nodeSetElements.item(j).getTextContent();
                                if (!TextUtils.isEmpty(inputMode))
                                    inputModes.add(inputMode);
                            }
                            if (!inputModes.isEmpty())
                                edit.putStringSet("enabled_subtypes", inputModes);
                        }
                    }
                }
                node = node.getNextSibling();
            }
            edit.commit();

            // Let the gesture cleaner pick up the restored preferences
            GestureCleaner.getInstance().applyPreferences(sharedPreferences);
            return true;
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
        return false;
    }

    /**
     * Backs up user settings to Google Drive.
     * Backs up both preferences XML and device configuration.
     */
    public final void backupSettings() throws IOException, JSONException, NetworkErrorException {
        ensureDriveFolders();
        boolean invalidate = false;
        // Read preferences XML file
        Context context = this.context;
        String fileContent = null;
        try {
            File fileIn = new File(context.getFilesDir(), "../shared_prefs/" + context.getPackageName() + "_preferences.xml");
            InputStream input = new FileInputStream(fileIn);
            fileContent = FileUtils.readStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Save preferences to Drive if content is not empty
        if (!TextUtils.isEmpty(fileContent)) {
            ensureDriveFolders();
            String id = driveBackupManager.findFileId(deviceFolderId, "labankey_preferences.xml");
            if (!TextUtils.isEmpty(id)) {
                driveBackupManager.deleteEntry(id, fileContent);
            } else {
                driveBackupManager.createTextFile(deviceFolderId, "labankey_preferences.xml", fileContent);
            }
            invalidate = true;
        }
        // Save device configuration to Drive
        Context context1 = this.context;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        String time = sdf.format(new Date());
        DisplayMetrics displayMetrics = context1.getResources().getDisplayMetrics();
        String resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        String config = "Resolution:" + resolution + "\r\n" + "Time:" + time;
        if (!TextUtils.isEmpty(config)) {
            if (!invalidate)
                ensureDriveFolders();
            String id = driveBackupManager.findFileId(deviceFolderId, "device_config.txt");
            if (!TextUtils.isEmpty(id)) {
                driveBackupManager.deleteEntry(id, config);
            } else {
                driveBackupManager.createTextFile(deviceFolderId, "device_config.txt", config);
            }
        }
    }

    /**
     * Gets information about the last backup.
     * Searches for the device configuration file to retrieve backup time.
     *
     * @return String array containing [backup time, status string], status being "o" on success and "x" on failure
     */
    public final String[] getLastBackupInfo() throws IOException, JSONException, NetworkErrorException {
        String time = null;
        if (TextUtils.isEmpty(rootFolderId)) {
            ArrayList<DriveInfo> rootIds = driveBackupManager.listFiles("root", "LabanKey", false);
            rootFolderId = rootIds.size() > 0 ? rootIds.get(0).id : null;
        }
        if (!TextUtils.isEmpty(rootFolderId) && TextUtils.isEmpty(deviceFolderId)) {
            final String devFolderName = "Device_" + DeviceUtils.getDeviceId(context);
            ArrayList<DriveInfo> infos = driveBackupManager.listFiles(rootFolderId, devFolderName, false);
            deviceFolderId = infos.size() > 0 ? infos.get(0).id : null;
        }
        if (TextUtils.isEmpty(rootFolderId) || TextUtils.isEmpty(deviceFolderId)) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            ensureDriveFolders();
        }
        try {
            String result = "x";
            DriveFileInfo content = null;
            if (driveBackupManager != null) {
                content = driveBackupManager.findDriveFile(deviceFolderId, "device_config.txt");
                if (content == null || TextUtils.isEmpty(content.content)) {
                    // Try to find config in other device folders
                    ArrayList<DriveInfo> deviceFolders =
                            driveBackupManager.listFiles(rootFolderId, "Device_", true);
                    for (DriveInfo deviceInfo : deviceFolders) {
                        if (!deviceInfo.id.equals(deviceFolderId)) {
                            content = driveBackupManager.findDriveFile(deviceInfo.id, "device_config.txt");
                            if (content != null && !TextUtils.isEmpty(content.content)) {
                                break;
                            }
                        }
                    }
                }
            }
            if (content != null && content.content != null) {
                String[] lines = content.content.split("\\r?\\n");
                if (lines.length >= 2 && lines[1].trim().startsWith("Time:")) {
                    time = lines[1].trim().substring(5);
                } else {
                    Date date = LabanKeyUtils.parseDate(content.modifiedDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
                    time = sdf.format(date);
                }
            }
            result = "o";
            return new String[]{time, result};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{time, "x"};
    }

    /**
     * Restores settings from Google Drive.
     * Attempts to restore from the current device's backup or another device if available.
     *
     * @return true if a backup was found, false otherwise
     */
    public final boolean restoreSettings() throws IOException, JSONException, NetworkErrorException {
        ensureDriveFolders();
        DriveFileInfo info = driveBackupManager.findDriveFile(deviceFolderId, "labankey_preferences.xml");
        if (info == null || TextUtils.isEmpty(info.content)) {
            ArrayList<DriveInfo> infos =
                    driveBackupManager.listFiles(rootFolderId, "Device_", true);
            for (DriveInfo driveInfo : infos) {
                if (!driveInfo.id.equals(deviceFolderId)) {
                    info = driveBackupManager.findDriveFile(driveInfo.id, "labankey_preferences.xml");
                    if (info != null && !TextUtils.isEmpty(info.content)) {
                        break;
                    }
                }
            }
        }
        boolean result = false;
        if (info != null && !TextUtils.isEmpty(info.content)) {
            String filePath = info.content;
            Context context = this.context;
            try {
                FileUtils.writeFile(context, filePath, "labankey_preferences.xml");
                importPreferencesXml(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }
}
