/*
 * Backs up the keyboard's default shared-preferences XML and a short device note (screen
 * resolution and time) to Google Drive, and restores preferences from Drive back into shared
 * preferences. A single instance caches the Drive ids of an app root folder and a per-device
 * folder; ensureFolders fills them lazily, and every Drive read or write goes through
 * DriveBackupManager using them. Restore writes the downloaded XML text to internal storage, then
 * parses it key by key into the default SharedPreferences. When this device's folder has no usable
 * file, restore and getLastBackupInfo fall back to other device folders under the root.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.GoogleAuthException;
import com.quadeno.inputmethod.labankey.Settings;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GgUserSettingBackupHelper
{
	/**
	 * Single shared instance; volatile so the double-checked locking in getInstance publishes a
	 * fully constructed object to other threads.
	 */
	private volatile static GgUserSettingBackupHelper instance;
	private static String preferencesFileName = "labankey_preferences.xml";
	private static String deviceConfigFileName = "device_config.txt";

	private Context context;
	private DriveBackupManager driveBackupManager;
	/**
	 * Drive id of the app folder under the Drive root; filled by ensureFolders or
	 * getLastBackupInfo and cleared by updateContext.
	 */
	private String rootFolderId;
	/**
	 * Drive id of this device's folder (devicePrefix plus device id) inside the root folder; an
	 * empty value is what makes ensureFolders resolve both folders again.
	 */
	private String backupFolderId;
	public static void touch() {}
	/**
	 * Creates the instance on the first call, holding the application context; later calls ignore
	 * their argument and return the same object.
	 */
	public static GgUserSettingBackupHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (GgUserSettingBackupHelper.class) {
				if (instance == null) {
					instance = new GgUserSettingBackupHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	/**
	 * Swaps in the given context, stored as passed rather than as its application context, and a
	 * matching DriveBackupManager, then forgets both folder ids so the next backup or restore
	 * resolves the folders again.
	 */
	public static void updateContext(Context ctx) {
		GgUserSettingBackupHelper backupHelper = getInstance(ctx);
		backupHelper.context = ctx;
		backupHelper.driveBackupManager = DriveBackupManager.getInstance(ctx);
		backupHelper.rootFolderId = null;
		backupHelper.backupFolderId = null;
	}
	
	private GgUserSettingBackupHelper(Context context)
	{
		this.context = context;
		this.driveBackupManager = DriveBackupManager.getInstance(context);
	}
	
	/**
	 * Needs ensureFolders to run first, because both uploads are addressed by backupFolderId. Each
	 * file is looked up by name in the device folder: an existing id goes to deleteFile together
	 * with the new text, and only a missing one leads to writeFile creating it.
	 */
	public final void backup()
	{
		ensureFolders();
		
		//backup preferences
		String contentString = readLocalPreferencesXml(context);
		// readLocalPreferencesXml returns null when the file cannot be read, so an unreadable
		// preferences file skips only this upload and the device note is still sent.
		if (!TextUtils.isEmpty(contentString)) {
			String fileId = driveBackupManager.getFileId(backupFolderId, preferencesFileName);
			if (!TextUtils.isEmpty(fileId)) {
				driveBackupManager.deleteFile(fileId, contentString);
			} else { // create a new file
				driveBackupManager.writeFile(preferencesFileName, contentString, backupFolderId);
			}
		}
		
		//backup device_config
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		String resolution = String.valueOf(displayMetrics.widthPixels) + "x" + String.valueOf(displayMetrics.heightPixels);
		// The time pattern uses HH, so hours run 00 to 23; the note comes out like
		// "Resolution:1080x1920\r\nTime:..." and getLastBackupInfo later reads the text after
		// "Time:" on its second line.
		String backupInfo = "Resolution:" + resolution + "\r\nTime:" + time;
		if (!TextUtils.isEmpty(backupInfo)) {
			String fileId = driveBackupManager.getFileId(backupFolderId, deviceConfigFileName);
			if (!TextUtils.isEmpty(fileId)) {
				driveBackupManager.deleteFile(fileId, backupInfo);
			} else { // create a new file
				driveBackupManager.writeFile(deviceConfigFileName, backupInfo, backupFolderId);
			}
		}
	}
	
	/** return false if restoring failed */
	public final boolean restore() throws NetworkErrorException, IOException, JSONException {
		// A true result means a preferences file with content was found and restoreFromFile
		// succeeded; a false result from restoreFromFile is passed back.
		DriveBackupManager$DriveFileInfo preferencesFileInfo = null;
		ensureFolders();
		
		//restore preferences xml
		preferencesFileInfo = driveBackupManager.getFileInfo(backupFolderId, preferencesFileName);
		// Falls back to the other device folders under the root when this device has no file or an
		// empty one, skipping its own folder and taking the first folder whose file has content.
		if (preferencesFileInfo == null || TextUtils.isEmpty(preferencesFileInfo.content)) {
			List<DriveBackupManager$DriveInfo> dirs = driveBackupManager.listFiles(rootFolderId, CloudConfig.devicePrefix, true);
			for (DriveBackupManager$DriveInfo dir : dirs) {
				if (dir.id.equals(backupFolderId)) {
					continue;
				}
				preferencesFileInfo = driveBackupManager.getFileInfo(dir.id, preferencesFileName);
				if (preferencesFileInfo != null && !TextUtils.isEmpty(preferencesFileInfo.content)) {
					break;
				}
			}
		}
		if (preferencesFileInfo != null && !TextUtils.isEmpty(preferencesFileInfo.content)) {
			if (!restoreFromFile(preferencesFileInfo.content, context)) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Runs only while backupFolderId is empty; getOrCreateFileId resolves the app folder under
	 * "root" and then the device folder inside it, so both ids are set together.
	 */
	private void ensureFolders() {
		if (TextUtils.isEmpty(backupFolderId)) {
			rootFolderId = driveBackupManager.getOrCreateFileId("root", BackupActivity.appName);
			String folderName = CloudConfig.devicePrefix + LabanKeyUtils.getDeviceId(context);
			backupFolderId = driveBackupManager.getOrCreateFileId(rootFolderId, folderName);
		}
	}

	/**
	 * Returns two elements: element 0 is the last backup time text or null, element 1 is "o" when
	 * the lookup ran without an exception and "x" when one was thrown. Unlike ensureFolders it
	 * first only looks folders up with findFileId.
	 */
	public final String[] getLastBackupInfo()
	{
		if (TextUtils.isEmpty(rootFolderId))
		{
			rootFolderId = driveBackupManager.findFileId("root", BackupActivity.appName);
		}
		if (!TextUtils.isEmpty(rootFolderId) && TextUtils.isEmpty(backupFolderId))
		{
			String folderName = CloudConfig.devicePrefix + LabanKeyUtils.getDeviceId(context);
			backupFolderId = driveBackupManager.findFileId(rootFolderId, folderName);
		}

		// If either folder is still unknown it waits three seconds, ignoring an interrupt, and
		// then calls ensureFolders, which may create the missing folders.
		if (TextUtils.isEmpty(rootFolderId) || TextUtils.isEmpty(backupFolderId))
		{
			try
			{
				Thread.sleep(3000);
			} catch (InterruptedException e)
			{
			}
			ensureFolders();
		}

		String[] info = null;
		try {
			DriveBackupManager$DriveFileInfo fileInfo = null;
			if (driveBackupManager != null) {
				fileInfo = driveBackupManager.getFileInfo(backupFolderId, deviceConfigFileName);
				if (fileInfo == null || TextUtils.isEmpty(fileInfo.content)) {
					List<DriveBackupManager$DriveInfo> dirs = driveBackupManager.listFiles(rootFolderId, CloudConfig.devicePrefix, true);
					for (DriveBackupManager$DriveInfo dir : dirs) {
						if (dir.id.equals(backupFolderId)) {
							continue;
						}
						fileInfo = driveBackupManager.getFileInfo(dir.id, deviceConfigFileName);
						if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
							break;
						}
					}
				}
			}

			String time = null;
			if (fileInfo != null && fileInfo.content != null) {
				String[] lines = fileInfo.content.split("\\r?\\n");
				// When the second line does not start with "Time:", the file's Drive modifiedDate
				// is parsed and reformatted instead; otherwise substring(5) drops the five
				// characters of "Time:".
				if (lines.length < 2 || !lines[1].trim().startsWith("Time:")) {
					time = LabanKeyUtils.formatDate(LabanKeyUtils.parseDate(fileInfo.modifiedDate));
				} else {
					time = lines[1].trim().substring(5);
				}
			}

			// Reached even when no file was found in any folder, which gives {null, "o"}.
			info = new String[]{time, "o"};
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			info = new String[]{null, "x"};
		}
		return info;
	}
	/**
	 * Preferences are cleared in the same commit as the parsed values, keeping only the UI
	 * language and the stored OAuth scope. If the file is missing or a value fails to parse, the
	 * exception is logged to Crashlytics, nothing is committed, and false is returned with the
	 * existing preferences untouched.
	 */
	private static boolean importPreferences(Context context) {
		File prefFile = new File(context.getFilesDir(), GgUserSettingBackupHelper.preferencesFileName);
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String language = prefs.getString("pref_user_settings_language", SettingsValues.getDefaultLanguage(context));
			String permission = prefs.getString("preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
			SharedPreferences.Editor edit = prefs.edit();
			edit.clear();
			edit.putString("pref_user_settings_language", language)
					.putString("preferrence_permission", permission);
			
			FileInputStream is = new FileInputStream(prefFile);
			Document doc;
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(is);
			} finally {
				is.close();
			}
			Element rootElement = doc.getDocumentElement();
			Node child = rootElement.getFirstChild();
			while (child != null) {
				// Only element children of the root are read; text and whitespace nodes between
				// them are passed over. Keys rejected by Settings.isExcludedFromRestore are
				// skipped whatever their type, and element types other than string, boolean, int,
				// float and the enabled_subtypes set are not copied.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Element item = (Element) child;
					String tag = item.getNodeName();
					String key = item.getAttribute("name");
					if (!Settings.isExcludedFromRestore(key)) {
						if (tag.equals("string")) {
							String value = item.getTextContent();
							// A plain string entry for enabled_subtypes is ignored; that key is
							// only taken from its set form below.
							if (!key.equals("enabled_subtypes")) {
								edit.putString(key, value);
							}
						} else if (tag.equals("boolean")) {
							boolean value = item.getAttribute("value").equals("true");
							edit.putBoolean(key, value);
						} else if (tag.equals("int")) {
							// Integer.valueOf and Float.valueOf throw NumberFormatException on a
							// malformed value attribute, which ends the whole import through the
							// catch below.
							int value = Integer.valueOf(item.getAttribute("value"));
							edit.putInt(key, value);
						} else if (tag.equals("float")) {
							float value = Float.valueOf(item.getAttribute("value"));
							edit.putFloat(key, value);
						} else if (tag.equals("set") && key.equals("enabled_subtypes")) {
							// Collects the non-empty text of every nested string element; an empty
							// result leaves the key absent after the earlier clear.
							NodeList nodeList = item.getElementsByTagName("string");
							Set<String> valueArray = new HashSet<String>();
							for (int i = 0; i < nodeList.getLength(); i++) {
								String text = nodeList.item(i).getTextContent();
								if (!TextUtils.isEmpty(text)) {
									valueArray.add(text);
								}
							}
							if (!valueArray.isEmpty()) {
								edit.putStringSet("enabled_subtypes", valueArray);
							}
						}
					}
				}
				child = child.getNextSibling();
			}
			// One commit for all parsed values, after which GestureCleaner runs over the updated
			// preferences.
			edit.commit();
			GestureCleaner.getInstance().clean(prefs);
			return true;
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return false;
	}
	/**
	 * Writes the downloaded XML to preferencesFileName in internal storage first, because
	 * importPreferences parses that file rather than the string; a write failure returns false
	 * without touching preferences.
	 */
	private static boolean restoreFromFile(String fileContent, Context context) {
		try {
			FileUtils.writeInternalFile(context, fileContent, preferencesFileName);
			return importPreferences(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Reads the default SharedPreferences file straight from the app's shared_prefs directory,
	 * reached by going one level up from getFilesDir; returns null if the read fails.
	 */
	private static String readLocalPreferencesXml(final Context context) {
		try {
			return FileUtils.readFile(new File(context.getFilesDir(), "../shared_prefs/" + context.getPackageName() + "_preferences.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
