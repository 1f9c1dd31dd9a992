/*
 * Copies one raw resource, chosen by Intent extras, into a file in a given directory on the
 * IntentService worker thread, then records the outcome in default shared preferences.
 * onHandleIntent reads the resource id, extension, destination directory and optional MD5 checksum
 * into fields and streams the resource into the file. It sets the copied flag only when the copy
 * finished and, if a checksum was supplied, the file matched it. The attempt counter goes up
 * whether or not the copy worked.
 */
package com.quadeno.labankey.service.copier;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Md5Utils;
import com.quadeno.inputmethod.labankeycloud.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RawResourceMoverService extends IntentService {
    /**
     * Filled from each Intent in onHandleIntent; IntentService handles intents one at a time, so
     * each run overwrites the previous values.
     */
    private int resourceId;
    private String extension;
    private String destPath;
    private String md5Checksum;

    private static final String SERVICE_NAME = "lbkey_copy_raw_resource_to_storage";

    public RawResourceMoverService() {
        this(SERVICE_NAME);
    }

    public RawResourceMoverService(String serviceName) {
        super(serviceName);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT makes the system resend the Intent if the process dies before
        // onHandleIntent returns, so an interrupted copy is tried again.
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean canExecute = false;

        if (intent != null) {
            if (intent != null) {
                resourceId = intent.getIntExtra("lbkey_raw_resource_id", 0);
                extension = intent.getStringExtra("lbkey_raw_resource_extension");
                destPath = intent.getStringExtra("lbkey_des_file_path");
                md5Checksum = intent.getStringExtra("lbkey_md5_checksum");

                // A missing id extra defaults to 0, and an id of 0 or below skips the copy, as
                // does an empty destination; both preferences are then left untouched.
                canExecute = (resourceId > 0) && !TextUtils.isEmpty(destPath);
            }

            if (canExecute) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    Resources resources = getResources();
                    String resourceName = resources.getResourceEntryName(resourceId);
                    // For example, destination dir, entry name words and extension .dict give
                    // dir/words.dict.
                    String outputFileName = destPath + File.separator + resourceName + extension;
                    is = resources.openRawResource(resourceId);
                    os = new FileOutputStream(outputFileName);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    // With a checksum, the flag is set only if the written file verifies; without
                    // one, finishing the copy loop is enough.
                    if (!TextUtils.isEmpty(md5Checksum)) {
                        File checkFile = new File(outputFileName);
                        if (Md5Utils.verifyChecksum(md5Checksum, checkFile)) {
                            markEnSuggestionCopied(settings);
                        }
                    }
                    else {
                        markEnSuggestionCopied(settings);
                    }
                }
                catch (Exception ignored) {

                }
                finally {
                    // This runs after success and after any caught failure, so
                    // copy_en_suggest_count counts attempts, while the copied flag stays unset
                    // after an exception.
                    incrementCopyCount(settings);
                    FileUtils.closeQuietly((Closeable) is);
                    FileUtils.closeQuietly(os);
                }
            }
        }
    }

    private static void markEnSuggestionCopied(SharedPreferences settings) {
        if (settings != null) {
            settings.edit().putBoolean("copied_en_suggestion_to_file", true).commit();
        }
    }

    private static void incrementCopyCount(SharedPreferences settings) {
        if (settings != null) {
            int cur = settings.getInt("copy_en_suggest_count", 0);
            cur++;
            settings.edit().putInt("copy_en_suggest_count", cur).commit();
        }
    }
}
