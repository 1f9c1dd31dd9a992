/*
 * Reads a theme zip archive back into a CustomizationInfo for the given platform. The info entry
 * is required, and its JSON is parsed as a SharedCustomizationInfo when it has a sharedId key and
 * as a plain CustomizationInfo otherwise. Snapshot and background entries named in that JSON are
 * copied into new files under the app's files directory, and their fields are replaced with file
 * URIs, while iOS numeric backgrounds are translated and pattern values are kept as they are. The
 * finally block closes the zip file on every path.
 */
package com.quadeno.inputmethod.labankey.customization.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo.PLATFORM;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankeycloud.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeImporter implements Const {
    private Context context;

    public ThemeImporter(Context context) {
        this.context = context;
    }

    public final CustomizationInfo importTheme(String source,
            PLATFORM platform) throws IOException {
        ZipFile zipFile = new ZipFile(source);
        try {
        // A missing info entry means the archive is not a theme file; ImportException carries a
        // localized message and, as an IOException, fits the method's throws clause.
        ZipEntry infoNode = zipFile.getEntry(INFO);
        if (infoNode == null) {
            throw new ImportException(context.getString(R.string.incompatible_theme_file));
        }
        InputStream inputStream = zipFile.getInputStream(infoNode);
        String jsonString = FileUtils.readStream(inputStream);
        inputStream.close();
        CustomizationInfo tmp;
        CustomizationInfo info;
        try {
            JSONObject json = new JSONObject(jsonString);
            // The sharedId key decides which class parses the JSON, so shared themes come back
            // with their shared fields.
            if (json.has("sharedId")) {
                tmp = new SharedCustomizationInfo();
                tmp.fromJson(json, platform);
            } else {
                tmp = new CustomizationInfo();
                tmp.fromJson(new JSONObject(jsonString), platform);
            }
        } catch (JSONException e) {
            // JSON parse failures are wrapped so that callers handle only IOException.
            throw new IOException(e);
        }

        info = tmp;
        // Whatever id the JSON carried is discarded, and every imported info gets -1.
        info.id = -1L;

        // copy snapshot
        if (!TextUtils.isEmpty(info.snapshotUri)) {
            File tmpFile = new File(context.getFilesDir(), String.valueOf(System.currentTimeMillis()));
            tmpFile.createNewFile();
            infoNode = zipFile.getEntry(info.snapshotUri);
            inputStream = zipFile.getInputStream(infoNode);
            FileUtils.copyStream(tmpFile, inputStream);
            inputStream.close();
            info.snapshotUri = Uri.fromFile(tmpFile).toString();
        }

        // copy background
        if (!TextUtils.isEmpty(info.backgroundUri)) {
            // On iOS an all-digit background is translated by IOSTranslator rather than read from
            // the archive, and an index out of range there is reported as an incompatible theme
            // file.
            if (platform.isIos() && TextUtils.isDigitsOnly(info.backgroundUri)) {
                try {
                    info.backgroundUri = new CustomizationInfo.IOSTranslator().translate(info.backgroundUri);
                } catch (IndexOutOfBoundsException e) {
                    throw new ImportException(context.getString(R.string.incompatible_theme_file));
                }
            } else if (!info.backgroundUri.startsWith("pattern")) {
                // Any remaining non-pattern value names a zip entry. It is copied to a file named
                // after the current time in milliseconds, or the next unused value after it.
                long name = System.currentTimeMillis();
                File tmpFile = new File(context.getFilesDir(), String.valueOf(name));
                while (!tmpFile.createNewFile()) {
                    tmpFile = new File(context.getFilesDir(), String.valueOf(++name));
                }
                infoNode = zipFile.getEntry(info.backgroundUri);
                inputStream = zipFile.getInputStream(infoNode);
                FileUtils.copyStream(tmpFile, inputStream);
                inputStream.close();
                info.backgroundUri = Uri.fromFile(tmpFile).toString();
            }
        }
        // Returning still runs the finally block, so the zip file is closed on success as well as
        // on any exception thrown above.
        return info;
        } finally {
            zipFile.close();
        }
    }

    /**
     * IOException subclass whose message is the text shown when an archive is not a compatible
     * theme file.
     */
    public static class ImportException extends IOException {
        public ImportException(String message) {
            super(message);
        }
    }
}
