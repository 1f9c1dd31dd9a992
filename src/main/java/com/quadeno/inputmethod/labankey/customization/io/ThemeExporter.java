/*
 * Writes a customization theme to a zip archive with up to three entries. The snapshot image is
 * copied from its content URI into an entry on every export, the background image is copied too
 * unless it is empty or a pattern value, and a final info entry holds the UTF-8 JSON of the info
 * whose URIs have been rewritten to those entry names. If any step throws, the partial archive is
 * closed and deleted before the exception propagates.
 */
package com.quadeno.inputmethod.labankey.customization.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeExporter implements Const {
    private Context context;
    
    public ThemeExporter(Context context) {
        this.context = context;
    }
    
    public final void exportTheme(CustomizationInfo info, String destination) throws IOException {
        // The export works on a SharedCustomizationInfo built from info, and the URI fields
        // rewritten below belong to that object.
        SharedCustomizationInfo sharedInfo = new SharedCustomizationInfo(info);
        File file = new File(destination);
        // Any file already at destination is replaced; createNewFile then leaves an empty file for
        // the output stream to open.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        
        FileOutputStream dest = new FileOutputStream(file);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        boolean done = false;
        try {
        // One 2048-byte buffer is reused for all three entries; each read returns how many bytes
        // it filled, only that count is written, and the loop ends when read returns -1.
        byte[] data = new byte[2048];
        // copy snapshot
        InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(sharedInfo.snapshotUri));
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        ZipEntry entry = new ZipEntry(SNAPSHOT);
        out.putNextEntry(entry);
        int count;
        while ((count = bufferedInputStream.read(data, 0, 2048)) != -1) {
            out.write(data, 0, count);
        }
        bufferedInputStream.close();

        // After the copy the field names the zip entry rather than the device URI, so the JSON
        // written below points the importer at the entry inside the archive.
        sharedInfo.snapshotUri = SNAPSHOT;

        // copy background
        if (!TextUtils.isEmpty(sharedInfo.backgroundUri)
                && !sharedInfo.backgroundUri.startsWith("pattern")) {
            inputStream = context.getContentResolver().openInputStream(Uri.parse(sharedInfo.backgroundUri));
            bufferedInputStream = new BufferedInputStream(inputStream, 2048);
            entry = new ZipEntry(BACKGROUND);
            out.putNextEntry(entry);
            while ((count = bufferedInputStream.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }
            bufferedInputStream.close();

            sharedInfo.backgroundUri = BACKGROUND;
        }

        // store info
        String jsonString = sharedInfo.toJson().toString();
        inputStream = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
        bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        entry = new ZipEntry(INFO);
        out.putNextEntry(entry);
        while ((count = bufferedInputStream.read(data, 0, 2048)) != -1) {
            out.write(data, 0, count);
        }
        bufferedInputStream.close();

        // Closing the zip stream finishes the archive and closes the file stream beneath it; done
        // is set only after that succeeds, so a failing close also triggers the cleanup below.
        out.close();
        done = true;
        } finally {
            // On failure the stream is closed with any close error swallowed, so the original
            // exception is the one the caller sees, and the partial file is removed.
            if (!done) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
        }
    }
}
