/*
 * Runs on the IntentService worker thread and extracts one downloaded dictionary archive per
 * intent. It reads the dictionary parcelable stored under "extra_dictionary", clears the temp
 * folder and unzips the archive into it. For the main dictionary it then hands the extracted
 * folder to UnzipUtil.replaceFile. The downloaded archive is deleted once the try block is
 * entered, whether extraction succeeds or fails.
 */
package com.quadeno.inputmethod.labankey;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.utils.UnzipUtil;

import java.io.File;
import java.io.IOException;

/**
 * This class provides run-in-background zip extracting service
 */
public class DictionaryExtractingService extends IntentService {

    public DictionaryExtractingService() {
        super(DictionaryExtractingService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intentRequest) {
        if (intentRequest != null) {
            final Bundle extras = intentRequest.getExtras();
            final DictionaryDownloadManager$Dictionary dictionary =
                    (DictionaryDownloadManager$Dictionary) extras.getParcelable(
                            "extra_dictionary");
            // No dictionary means no work; nothing is deleted.
            if (dictionary == null) {
                return;
            }

            final String compressedDicFilePath = dictionary.getDownloadPath(getApplicationContext());
            final String dicFolderPath = DictionaryDownloadManager.getTempPath(getApplicationContext());
            final String dicDestinationPath = DictionaryDownloadManager.getDictionariesPath(getApplicationContext());

            // Returning here happens before the try, so the archive is kept when any path is
            // empty.
            if (TextUtils.isEmpty(dicDestinationPath) || TextUtils.isEmpty(dicFolderPath) || TextUtils.isEmpty(compressedDicFilePath)) {
                return;
            }
            try{
                    File folder = new File(dicFolderPath);
                    // The temp folder is removed first, so files from an earlier extraction do not
                    // mix with this archive's contents.
                    if (folder.exists()) {
                        UnzipUtil.deleteRecursively(new File(dicFolderPath));
                    }
                    UnzipUtil.unzip(compressedDicFilePath,dicFolderPath);

                    // For the main dictionary (type 1), the extracted main_vi_ver4 and its counterpart under the
                    // destination path are both passed to UnzipUtil.
                    if (dictionary.type == 1) {
                        File ngramFile = new File(dicFolderPath, "main_vi_ver4");
                        File dictionaryVi4Folder = new File(dicDestinationPath,"main_vi_ver4");
                        UnzipUtil.replaceFile(ngramFile,dictionaryVi4Folder);
                    }
            } catch (IOException e) {
                // An IOException is only logged; other exceptions propagate but still pass through
                // the finally block.
                e.printStackTrace();
            } finally {
                // Runs on success, on IOException and on any other escaping exception alike.
                new File(compressedDicFilePath).delete();
            }
        }
    }
}
