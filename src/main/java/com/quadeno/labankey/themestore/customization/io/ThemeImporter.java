/*
 * Reads a theme zip whose "info" entry holds JSON and builds a CustomizationInfo from it, or a
 * SharedCustomizationInfo when the JSON has "sharedId", parsed for the given platform. It then
 * copies the snapshot and background entries that the JSON names into the app's files directory
 * and rewrites those fields as file URIs. On iOS, a background given as digits becomes a pattern
 * URI instead of a file. The zip is closed in the finally block on every path.
 */
package com.quadeno.labankey.themestore.customization.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Import theme from zip file. This will
 * 1. Unzip resources to internal storage.
 * 2. Parse CustomizationInfo
 * 3. Convert the background if necessary
 * */

public class ThemeImporter implements Const {
    /**
     * Used for localized error messages and for the files directory that receives the extracted
     * images.
     */
    private Context context;

    public ThemeImporter(Context context) {
        this.context = context;
    }

    /**
     * Throws ImportException when the "info" entry is missing or an iOS pattern number is out of
     * range. JSON parse errors are rethrown wrapped in a plain IOException.
     */
    public final CustomizationInfo importTheme(String path, CustomizationInfo.PLATFORM platform) throws IOException {
        ZipFile zipFile = new ZipFile(path);
        try {
        ZipEntry infoEntry = zipFile.getEntry("info");
        if (infoEntry == null) {
            throw new ImportException(context.getString(R.string.error_not_valid_file));
        }
        InputStream infoStream = zipFile.getInputStream(infoEntry);
        String infoString = FileUtils.readStream(infoStream);
        infoStream.close();
        //Extract theme info
        CustomizationInfo customizationInfo;
        try {
            JSONObject jsonObject = new JSONObject(infoString);
            if (jsonObject.has("sharedId")) {
                customizationInfo = new SharedCustomizationInfo();
                customizationInfo.readFromJson(jsonObject, platform);
            } else {
                customizationInfo = new CustomizationInfo();
                customizationInfo.readFromJson(new JSONObject(infoString), platform);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }

        // Overwrites any id read from the JSON, so every returned info carries -1.
        customizationInfo.customizationId = -1;

        //Extract snapshot
        if (!TextUtils.isEmpty(customizationInfo.snapshot)) {
            // The name is the current time in milliseconds; the background loop below uses the
            // same clock and skips this name if it is already taken.
            File tmpFile = new File(context.getFilesDir(), String.valueOf(System.currentTimeMillis()));
            tmpFile.createNewFile();
            ZipEntry snapshotEntry = zipFile.getEntry(customizationInfo.snapshot);
            InputStream snapshotInputStream = zipFile.getInputStream(snapshotEntry);
            FileUtils.copyStream(tmpFile, snapshotInputStream);
            snapshotInputStream.close();
            customizationInfo.snapshot = Uri.fromFile(tmpFile).toString();
        }

        //Extract background
        if (!TextUtils.isEmpty(customizationInfo.bgUri)) {
            // An iOS value such as "3" is translated to a pattern URI; a non-digit value falls
            // through to the branch below.
            if (platform.isIos() && TextUtils.isDigitsOnly(customizationInfo.bgUri)) {
                try {
                    customizationInfo.bgUri = new CustomizationInfo.IOSTranslator().toPatternUri(customizationInfo.bgUri);
                } catch (IndexOutOfBoundsException e) { // Pattern number out of range
                    throw new ImportException(context.getString(R.string.error_not_valid_file));
                }
            } else if (!customizationInfo.bgUri.startsWith("pattern")) {
                // Named like the snapshot, or the next unused value after it.
                long name = System.currentTimeMillis();
                File tmpFile = new File(context.getFilesDir(), String.valueOf(name));
                // createNewFile returns false when the name exists, so if the snapshot took 5000
                // in the same millisecond, the background gets 5001.
                while (!tmpFile.createNewFile()) {
                    tmpFile = new File(context.getFilesDir(), String.valueOf(++name));
                }
                ZipEntry bgEntry = zipFile.getEntry(customizationInfo.bgUri);
                InputStream bgStream = zipFile.getInputStream(bgEntry);
                FileUtils.copyStream(tmpFile, bgStream);
                bgStream.close();
                customizationInfo.bgUri = Uri.fromFile(tmpFile).toString();
            }
        }
        return customizationInfo;
        } finally {
            zipFile.close();
        }
    }

    /**
     * Extends IOException so callers catching IOException also receive it; the message is a
     * localized string.
     */
    public static class ImportException extends IOException {
        public ImportException(String msg) {
            super(msg);
        }
    }
}
