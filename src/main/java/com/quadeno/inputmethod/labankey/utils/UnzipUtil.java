/*
 * Zip helpers that work on file paths. unzip first checks that the archive opens, then streams
 * every entry under a destination directory and refuses any entry whose canonical path falls
 * outside it; extractSingleEntry pulls out one named file. Both pass entry bytes to
 * writeStreamToFile, which copies whatever remains of the current entry. deleteRecursively and
 * replaceFile manage the target tree, and replaceFile clears the destination before moving a new
 * one into place.
 */
package com.quadeno.inputmethod.labankey.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    /**
     * Children are deleted first because File.delete removes only empty directories.
     */
    public static void deleteRecursively(final File itFile) {
        if (itFile.isDirectory())
            for (final File myFile : itFile.listFiles())
                deleteRecursively(myFile);
        itFile.delete();
    }

    /**
     * Writes only the first non-directory entry whose name equals sourcePath exactly, placing it
     * directly in destinationPath under its last path segment. For example, "data/dict.bin"
     * becomes destinationPath/dict.bin. If no entry matches, nothing is written and no error is
     * raised.
     */
    static void extractSingleEntry(final String fileZip, final String sourcePath, final String destinationPath)
            throws IOException {
        try (final ZipInputStream zipStream = new ZipInputStream(new FileInputStream(fileZip))) {
        ZipEntry entry = zipStream.getNextEntry();
        while (entry != null) {
            // if the entry is the requested file, extract it
            if (!entry.isDirectory() && sourcePath.equals(entry.getName())) {
                String desFile = entry.getName();
                int idx = desFile.lastIndexOf(File.separator);
                if (idx > -1) {
                    desFile = desFile.substring(idx + 1);
                }
                writeStreamToFile(zipStream, destinationPath + File.separator + desFile);
                break;
            }

            zipStream.closeEntry();
            entry = zipStream.getNextEntry();
        }
        }
    }

    /**
     * ZipInputStream returns -1 at the end of the current entry, not the whole archive, so only
     * that entry's bytes are copied. An existing file at the path is overwritten.
     */
    private static void writeStreamToFile(ZipInputStream inputStream, String destinationItFile) throws IOException {
        // write the output file
        try (final BufferedOutputStream bufout = new BufferedOutputStream(new FileOutputStream(destinationItFile))) {
        final byte[] buffer = new byte[4096];
        int location = inputStream.read(buffer);
        while (location != -1) {
            bufout.write(buffer, 0, location);
            location = inputStream.read(buffer);
        }
        }
    }

    /**
     * Valid here means only that ZipFile could open the archive and read its directory; entry
     * contents are not checked.
     */
    public static boolean isValidZip(final File itFile) {
        ZipFile mZip = null;
        try {
            mZip = new ZipFile(itFile);
        } catch (IOException e) {
            return false;

        } finally {
            try {
                if (mZip != null)
                    mZip.close();
            } catch (IOException e) {
                // close silently
            }
        }
        return true;
    }

    /**
     * The destination is removed first so the rename can take its place. The source is deleted
     * whether or not the rename worked, and the rename's result is returned.
     */
    public static boolean replaceFile(final File fromPath, final File toPath) {
        deleteRecursively(toPath);
        // move file
        final boolean abc = fromPath.renameTo(toPath);

        if (fromPath.exists())
            fromPath.delete();

        return abc;
    }

    public static void unzip(final String fileZip, final String destinationPath) throws IOException {
        if (!isValidZip(new File(fileZip)))
            throw new IOException("UNZIP: INVALID FILE");

        final File unzippedDir = new File(destinationPath);
        // Only the last path level is created here; deeper folders for entries are made with
        // mkdirs below.
        if (!unzippedDir.exists())
            unzippedDir.mkdir();

        try (final ZipInputStream zipStream = new ZipInputStream(new FileInputStream(fileZip))) {
        ZipEntry itEntry = zipStream.getNextEntry();
        while (itEntry != null) {
            final String itFileName = destinationPath + File.separator + itEntry.getName();
            // Canonical paths resolve ".." segments and symbolic links, so an entry named "../x"
            // maps outside the target, fails the prefix check and aborts extraction with
            // IllegalStateException. Appending the separator stops a sibling such as "/data/out2"
            // from matching "/data/out".
            final String canonicalPath = new File(itFileName).getCanonicalPath();
            final String canonicalDirectoryPath = new File(destinationPath).getCanonicalPath();
            if (canonicalPath.equals(canonicalDirectoryPath)
                    || canonicalPath.startsWith(canonicalDirectoryPath + File.separator)) {
                // Parent folders are created for each entry because an archive need not list its
                // directory entries before their files.
                new File(canonicalPath).getParentFile().mkdirs();
                // if the entry is a file, extracted it
                if (!itEntry.isDirectory())
                    writeStreamToFile(zipStream, canonicalPath);

                    // if the entry is a directory, make the directory
                else
                    new File(canonicalPath).mkdir();

            } else throw new IllegalStateException("File is outside extraction target directory.");

            zipStream.closeEntry();
            itEntry = zipStream.getNextEntry();
        }
        }
    }
}
