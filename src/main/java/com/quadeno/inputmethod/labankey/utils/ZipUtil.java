/*
 * Packs a list of files into one flat zip archive at the given path, naming each entry by the
 * file's own name with no folders.
 */
package com.quadeno.inputmethod.labankey.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    public static void zipFiles(File[] files, String zipFileAbsPath) throws IOException {
        // A null or empty array creates no archive, and any existing file at the path is left as
        // it was.
        if (files != null && files.length > 0) {
            final ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileAbsPath)));
            final int BUFFER = 4096;
            try {
            for (File file : files) {
                // Two files with the same name produce a duplicate entry, which ZipOutputStream
                // rejects with a ZipException.
                final ZipEntry zipEntry = new ZipEntry(file.getName());
                out.putNextEntry(zipEntry);
                byte data[] = new byte[BUFFER];
                // Directories are not walked; passing one fails when it is opened as a
                // FileInputStream.
                final BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file));
                int count;
                while ((count = origin.read(data, 0, BUFFER)) > 0) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            } finally {
                out.close();
            }
        }
    }
}
