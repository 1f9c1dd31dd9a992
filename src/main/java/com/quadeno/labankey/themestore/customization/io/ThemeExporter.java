/*
 * Packs a customization into a zip file at a given path: an entry named snapshot with the snapshot
 * image, an optional entry named background, and an entry named info holding the settings as UTF-8
 * JSON. Before the JSON is written, the snapshot and background URIs in the copy are replaced by
 * their entry names, so the info entry points inside the archive. Any existing file at the path is
 * replaced, and if an exception escapes, the partly written file is removed.
 */
package com.quadeno.labankey.themestore.customization.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeExporter implements Const {
    private Context context;

    public ThemeExporter(Context context) {
        this.context = context;
    }

    public final void exportTheme(CustomizationInfo customizationInfo, String destPath) throws IOException {
        SharedCustomizationInfo info = new SharedCustomizationInfo(customizationInfo);

        File file = new File(destPath);
        if (file.exists())
            file.delete();
        file.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(file);
        ZipOutputStream zipOutputStream = new ZipOutputStream(
                new BufferedOutputStream(outputStream));
        // Set only after the zip has closed; the finally block uses it to tell failure from
        // success.
        boolean done = false;
        try {

        // One 2048-byte buffer is reused by all three copy loops.
        byte data[] = new byte[2048];
        int count;
        BufferedInputStream inputStream;

        InputStream snapshotInputStream = context.getContentResolver().openInputStream(Uri.parse(info.snapshot));
        inputStream = new BufferedInputStream(snapshotInputStream, 2048);
        zipOutputStream.putNextEntry(new ZipEntry("snapshot"));
        while((count = inputStream.read(data, 0, 2048)) != -1) {
            zipOutputStream.write(data, 0, count);
        }
        inputStream.close();
        // Replaced after copying, since the JSON written later must name the entry, not the device
        // URI.
        info.snapshot = "snapshot";

        // Built-in patterns are not files, so only custom backgrounds are packed
        if (!TextUtils.isEmpty(info.bgUri) && !info.bgUri.startsWith("pattern")) {
            InputStream bgInputStream = context.getContentResolver().openInputStream(Uri.parse(info.bgUri));
            inputStream = new BufferedInputStream(bgInputStream, 2048);
            zipOutputStream.putNextEntry(new ZipEntry("background"));
            while((count = inputStream.read(data, 0, 2048)) != -1) {
                zipOutputStream.write(data, 0, count);
            }
            inputStream.close();
            info.bgUri = "background";
        }

        // Serialized only after both rewrites above; moving this earlier would write the device
        // URIs.
        String infoStr = info.toJson().toString();

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoStr.getBytes(StandardCharsets.UTF_8));
        inputStream = new BufferedInputStream(byteArrayInputStream, 2048);
        zipOutputStream.putNextEntry(new ZipEntry("info"));
        while((count = inputStream.read(data, 0, 2048)) != -1) {
            zipOutputStream.write(data, 0, count);
        }
        inputStream.close();

        // Closing writes the zip's central directory; the file is not a valid archive until this
        // succeeds.
        zipOutputStream.close();
        done = true;
        } finally {
            if (!done) {
                try {
                    zipOutputStream.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
        }
    }
}
