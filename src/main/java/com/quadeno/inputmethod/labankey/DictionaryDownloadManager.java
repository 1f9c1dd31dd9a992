/*
 * Background service that fetches the dictionary list as JSON, decides which entries are newer
 * than what is stored, downloads them one at a time, verifies and installs them, and announces
 * each install by broadcast. onHandleIntent builds pendingDictionaries, then
 * downloadNextDictionary takes entries from its head, calls extractDictionary after each
 * successful download and calls itself for the next. extractDictionary checks the MD5, unpacks or
 * moves the file into the dictionaries folder, broadcasts, then stores the entry's JSON under its
 * name, which later runs read as the installed version. Separate static helpers delete stale
 * blacklist and emoji files and schedule the English dictionary download.
 */
package com.quadeno.inputmethod.labankey;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.utils.DownloadUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.MD5Calculator;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankey.utils.UnzipUtil;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDownloadManager extends IntentService {
    public static final int DEFAULT_DICTIONARY_TYPE = 0;

    /**
     * A folder name under the app's private files folder, not the public downloads folder; it
     * holds raw downloads and the temp unpack folder.
     */
    static final String DOWNLOADS_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Consumed from index 0; low storage, no network or an exception clears it, so the remaining
     * entries wait for a later run.
     */
    private ArrayList pendingDictionaries = new ArrayList();
    /**
     * Non-null while an entry is being processed, which makes onHandleIntent return at once; it is
     * reset to null when the queue empties or a failure clears it.
     */
    private DictionaryDownloadManager$Dictionary currentDictionary;

    public DictionaryDownloadManager() {
        super("DictionaryDownloadManager");
    }

    /** The "temp" folder under the downloads folder that archives are unpacked into; created if needed. */
    static String getTempPath(Context context) {
        final File tempTarget = new File(new File(context.getFilesDir(), DOWNLOADS_DIRECTORY), "temp");
        if (!tempTarget.exists()) {
            tempTarget.mkdirs();
        }
        return tempTarget.getAbsolutePath();
    }

    /**
     * Creates the dictionaries folder under the app's files folder if it is absent and returns its
     * absolute path; any exception yields null, which the Dictionary helpers treat as no folder.
     */
    static String getDictionariesPath(Context context) {
        String returnPath = null;
        try {
            final File directory = new File(context.getFilesDir(), "dictionaries");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            returnPath = directory.getAbsolutePath();
        } catch (Exception ignored) {
        }
        return returnPath;
    }

    /**
     * Throttled to one attempt per hour: the timestamp is written whenever the hour has passed,
     * even if no download starts because the dictionary is verified, the language is unknown or
     * there is no network. Example: a last run 30 minutes ago gives 1,800,000 ms, below 3,600,000,
     * so nothing happens.
     */
    public static void scheduleEnDictionaryDownload(Context ctx, SharedPreferences preferences) {
        long lastTime = preferences.getLong("PREF_LAST_TIME_DOWNLOAD_EN_DICTIONARY", 0);
        long currentTime = System.currentTimeMillis();
        boolean needToDownload = currentTime - lastTime >= 60 * 60 * 1000; // 1 hour
        if (needToDownload) {
            boolean dictionaryVerified = ExternalDictionary.isDictionaryVerified(ctx, "en");
            if (!dictionaryVerified && ExternalDictionary.isKnownLanguage("en")
                    && NetworkUtils.isNetworkAvailable(ctx)) {
                Intent intent = new Intent(ctx, ExternalBinaryDictionaryDownloader.class);
                intent.putExtra("lbkey_binary_dictionary_download_url",
                        ExternalDictionary.getDownloadUrl("en"));
                intent.putExtra("lbkey_binary_dictionary_download_language", "en");
                intent.putExtra("lbkey_binary_dictionary_download_file_path",
                        ExternalDictionary.getDictionaryPath(ctx, "en"));
                intent.putExtra("lbkey_binary_dictionary_should_show_notification", false);
                // Hands the work to a separate downloader service, passing the URL, language and
                // target path with the notification turned off.
                ctx.startService(intent);
            }
            preferences.edit().putLong("PREF_LAST_TIME_DOWNLOAD_EN_DICTIONARY", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Works through the queue by recursion: each call removes the head, downloads it and, if the
     * download reports success, installs it, then calls itself for the next entry. A download that
     * reports false skips installation but the run goes on, while low storage, no network or an
     * exception clear the queue and stop. The recursion depth grows with the queue length.
     */
    private void downloadNextDictionary(final Context context) {
        if (pendingDictionaries.size() > 0) {
            DictionaryDownloadManager$Dictionary dictionary = (DictionaryDownloadManager$Dictionary) pendingDictionaries.remove(0);
            currentDictionary = dictionary;
            Log.e("DictDownloader", "DOWNLOAD DICT: " + dictionary.name);
            if (DownloadUtils.hasEnoughInternalStorage()) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    try {
                        File dictionaryDownloadPathFile = new File(currentDictionary.getDownloadPath(context));
                        // Removes a file left over from an earlier run so the new download starts
                        // at an empty path.
                        if (dictionaryDownloadPathFile.exists()) {
                            dictionaryDownloadPathFile.delete();
                        }
                        if (DownloadUtils.downloadFile(dictionary.fileLink, currentDictionary.getDownloadPath(context))) {
                            extractDictionary(context, dictionary);
                        }
                        // Runs whether or not the download succeeded, so one failed entry does not
                        // hold back the rest.
                        this.downloadNextDictionary(context);
                    } catch (Exception e) {
                        Crashlytics.recordNonNetworkException(e);
                        FirebaseAnalytics.logEventWithParam(context, "DEBUGGING", "error", "[Dictionary] DOWNLOAD_FAIL");
                        if(pendingDictionaries != null && pendingDictionaries.size() > 0)
                        {
                            pendingDictionaries.clear();
                        }
                        currentDictionary = null;
                        e.printStackTrace();
                    }
                } else {
                    if (pendingDictionaries != null && pendingDictionaries.size() > 0) {
                        pendingDictionaries.clear();
                    }
                    currentDictionary = null;
                }
            } else {
                if (pendingDictionaries != null && pendingDictionaries.size() > 0) {
                    pendingDictionaries.clear();
                }
                currentDictionary = null;
            }
        } else {
            currentDictionary = null;
        }
    }

    /**
     * Nothing happens when the MD5 does not match the entry's zipMd5. Archives are unpacked into
     * the temp folder and the file named after the type is moved into place, while plain files are
     * moved directly; the entry's JSON is then saved so later runs see this version.
     */
    private void extractDictionary(final Context context, final DictionaryDownloadManager$Dictionary dictionary) {
        try {
            final File downloadedFile = new File(dictionary.getDownloadPath(context));
            if (MD5Calculator.verifyFileChecksum(downloadedFile, dictionary.zipMd5)) {
                if (dictionary.zipFile) {
                    Context appContext = getApplicationContext();

                    // The same two folders as getTempPath and getDictionariesPath, computed here
                    // from the application context.
                    final File directory = new File(appContext.getFilesDir(), DOWNLOADS_DIRECTORY);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    final File tempTarget = new File(directory, "temp");
                    if (!tempTarget.exists()) {
                        tempTarget.mkdirs();
                    }
                    final String tempTargetPath = tempTarget.getAbsolutePath();

                    Context applicationContext = getApplicationContext();
                    String dictionariesPathTemp = null;
                    try {
                        final File directory_temp = new File(applicationContext.getFilesDir(), "dictionaries");
                        if (!directory_temp.exists()) {
                            directory_temp.mkdirs();
                        }
                        dictionariesPathTemp = directory_temp.getAbsolutePath();
                    } catch (Exception ignored) {

                    }
                    // Returns without installing if either folder path could not be resolved.
                    if (TextUtils.isEmpty(dictionariesPathTemp) || TextUtils.isEmpty(tempTargetPath)) return;
                    try {
                        // Removes the temp folder and its contents first so that files left from
                        // an earlier archive are not picked up.
                        if (new File(tempTargetPath).exists()) {
                            UnzipUtil.deleteRecursively(new File(tempTargetPath));
                        }
                        UnzipUtil.unzip(downloadedFile.getAbsolutePath(), tempTargetPath);
                        // Only types 1, 8, 9 and 13 are handled as archives, and each expects a
                        // file inside the archive with that type's installed name; any other
                        // zipped type returns without saving its JSON.
                        switch (dictionary.type) {
                            case 9: { // gesture data
                                if (UnzipUtil.replaceFile(new File(tempTargetPath, "gesture_data"), new File(
                                        DictionaryDownloadManager$Dictionary.getFilePath(context, dictionary.type)))) {
                                    sendDownloadCompletedBroadcast(dictionary.type);
                                }
                                break;
                            }
                            case 8: { // trend dictionary
                                if (UnzipUtil.replaceFile(new File(tempTargetPath, "main_trend"), new File(
                                        DictionaryDownloadManager$Dictionary.getFilePath(context, dictionary.type)))) {
                                    sendDownloadCompletedBroadcast(dictionary.type);
                                }
                                break;
                            }
                            case 13: { // location dictionary
                                if (UnzipUtil.replaceFile(new File(tempTargetPath, "main_location"), new File(
                                        DictionaryDownloadManager$Dictionary.getFilePath(context, dictionary.type)))) {
                                    sendDownloadCompletedBroadcast(dictionary.type);
                                }
                                break;
                            }
                            case 1: { // main dictionary
                                if (UnzipUtil.replaceFile(new File(tempTargetPath, "main_vi_ver4"), new File(
                                        DictionaryDownloadManager$Dictionary.getFilePath(context, dictionary.type)))) {
                                    sendDownloadCompletedBroadcast(dictionary.type);
                                }
                                break;
                            }
                            default:
                                return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                        Crashlytics.recordNonNetworkException(e);
                        FirebaseAnalytics.logEventWithParam(context, "DEBUGGING", "error", "[Dictionary] UNZIP_FAIL");
                        // Returning here skips saving the JSON, so the stored version stays at the
                        // older value.
                        return;
                    } finally {
                        // Deletes the downloaded archive on every exit from the try, including the
                        // default return and an unzip failure.
                        downloadedFile.delete();
                    }
                } else {
                    // For plain files the download itself replaces the installed file, and if that
                    // fails nothing is broadcast or saved.
                    if (!UnzipUtil.replaceFile(downloadedFile, new File(DictionaryDownloadManager$Dictionary.getFilePath(context, dictionary.type)))) {
                        return;
                    }
                    sendDownloadCompletedBroadcast(dictionary.type);
                }
                // Later runs compare the server list with this stored JSON, in onHandleIntent and
                // clearOutdatedData, to decide whether the entry is current.
                PrefUtils.putStringSync(context, dictionary.name, dictionary.rawJson);
            }
        } catch (Exception e) {
            // Any other failure is reported and swallowed, so downloadNextDictionary goes on to
            // the next entry.
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
            FirebaseAnalytics.logEventWithParam(context, "DEBUGGING", "error", "[Dictionary] EXTRACT_FAIL");
        }
    }

    private void sendDownloadCompletedBroadcast(int type) {
        Intent intent = new Intent();
        intent.setAction("DictionaryDownloadManager.ACTION_DOWNLOAD_COMPLETED");
        intent.putExtra("extra_dict_type", type);
        // The type extra tells DictionaryDownloadCompletedReceiver which dictionary changed.
        getApplicationContext().sendBroadcast(intent);
    }

    public static void clearOutdatedBlacklistData(final Context context) {
        try {
            // The threshold equals the knownVersions value for blacklistData, so an installed copy
            // the service would now replace is removed.
            clearOutdatedData(context, 5, 190612, "blacklistData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the JSON stored after install; if its version is below currentVersion, it deletes the
     * installed file and removes prefName from the default preferences, so that a later run can
     * queue the entry again. Example: stored version 7 with currentVersion 8 is deleted, while
     * stored 8 is kept. With no stored JSON it does nothing.
     */
    private static void clearOutdatedData(Context context, int dictType, int currentVersion, String prefName) throws JSONException {
        String data = PrefUtils.getString(context, prefName, null);
        if (!TextUtils.isEmpty(data)) {
            int localVersion = DictionaryDownloadManager$Dictionary.fromJson(new JSONObject(data)).version;
            if (currentVersion > localVersion) {
                String filePath = DictionaryDownloadManager$Dictionary.getFilePath(context, dictType);
                File file = new File(filePath);
                file.delete();
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(prefName).commit();
            }
        }
    }

    public static void clearOutdatedEmojiRawData(Context context) {
        try {
            // The threshold equals the knownVersions value for emojiRawData.
            clearOutdatedData(context, 6, 200901, "emojiRawData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearOutdatedSearchEmojiData(Context context) {
        try {
            // The threshold equals the knownVersions value for searchEmojiData.
            clearOutdatedData(context, 3, 8, "searchEmojiData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A run already in progress on this instance turns the new request into a no-op.
        if ((currentDictionary != null)) {
            return;
        }
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor defaultPrefsEditor = defaultPrefs.edit();
        String jsonArrayStr;
        try {
            jsonArrayStr = HttpConnectionUtils.getInstance(this).fetch("https://dictionary-download.example/key_dictionary/dictProduct/data_file_new");
            if (TextUtils.isEmpty(jsonArrayStr)) {
                FirebaseAnalytics.logEventWithParam(this, "DEBUGGING", "error", "[Dictionary] JSON_EMPTY");
                return;
            }
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
            FirebaseAnalytics.logEventWithParam(this, "DEBUGGING", "error", "[Dictionary] JSON_EMPTY");
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Saved as soon as the list is fetched and before parsing, so the check time is recorded
        // even if parsing fails.
        defaultPrefsEditor.putLong("com.quadeno.inputmethod.labankey.dictionarydownloader.lasttimecheck", currentTimeMillis).commit();
        try {
            final JSONArray jsonArray = new JSONArray(jsonArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String key = jsonObject.getString("nameId");
                // Names missing from knownVersions are skipped before fromJson, so their fields
                // are never checked.
                if (DictionaryDownloadManager$Dictionary.knownVersions.containsKey(key)) {
                    int localVersion = (Integer) DictionaryDownloadManager$Dictionary.knownVersions.get(key);
                    DictionaryDownloadManager$Dictionary dictionary = DictionaryDownloadManager$Dictionary.fromJson(jsonObject);
                    // 24100151 is the app's version code
                    if (24100151 >= dictionary.versionCode && dictionary.version > localVersion) {
                        // Queued when nothing is stored, when the server version beats the stored
                        // one, or when the stored version is current but its file is missing.
                        // Example: knownVersions 8, server 9, stored 9 with the file present is
                        // skipped, while stored 8 is queued.
                        String jsonStringFromPref = defaultPrefs.getString(key, null);
                        if (!TextUtils.isEmpty(jsonStringFromPref)) {
                            // A malformed stored JSON throws here, and the catch below ends the
                            // loop for all remaining entries.
                            DictionaryDownloadManager$Dictionary dictFromPref = DictionaryDownloadManager$Dictionary.fromJson(new JSONObject(jsonStringFromPref));
                            if (dictionary.version > dictFromPref.version) {
                                pendingDictionaries.add(dictionary);
                            } else {
                                // The stored entry's type is what locates the installed file.
                                if (!DictionaryDownloadManager$Dictionary.isInstalled(this, dictFromPref.type)) {
                                    pendingDictionaries.add(dictionary);
                                }
                            }
                        } else {
                            pendingDictionaries.add(dictionary);
                        }
                    }
                }
            }
            // Downloading starts only after the whole list has parsed without error.
            if (pendingDictionaries.size() > 0) {
                this.downloadNextDictionary(this);
            }
        } catch (org.json.JSONException e) {
            Crashlytics.recordNonNetworkException(e);
            FirebaseAnalytics.logEventWithParam(this, "DEBUGGING", "error", "[Dictionary] JSON_EMPTY");
            e.printStackTrace();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Not sticky, so a killed process does not bring the service back without a new start
        // request.
        return START_NOT_STICKY;
    }
}
