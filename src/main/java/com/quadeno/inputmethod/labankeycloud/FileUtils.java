/*
 * Static file helpers for the cloud backup: reading text as UTF-8, writing text, bytes, bitmaps
 * and serialized objects to the app's files dir or any given File, plus recursive and filtered
 * deletion. readDefaultFile, writeBackupFile and writeDefaultFile tie the text helpers to the file
 * names CloudActivity defines, and readPreferencesXml reads the default preferences XML for
 * upload. Write helpers create the file first when it is missing and close their streams in
 * finally blocks. Failures are reported in different ways depending on the helper: some throw,
 * some rethrow unchecked without a throws clause, and others return null, false or an empty map.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import android.util.DisplayMetrics;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class FileUtils {
    public static String readInternalFile(Context context, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        String content = null;
        // A missing file returns null instead of throwing; read errors on an existing file
        // propagate.
        if (file.exists()) {
            content = readFile(file);
        }
        return content;
    }

    public static String readFile(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        String content = readStream(inputStream);
        inputStream.close();
        return content;
    }

    public static String readStream(InputStream inputStream) {
        try {
            // Decodes UTF-8 in chunks of 2048 chars until read returns -1; the reader is not
            // closed here because the stream belongs to the caller.
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[2048];

            int n;
            while ((n = reader.read(buffer)) >= 0) {
                builder.append(buffer, 0, n);
            }

            return builder.toString();
        } catch (Throwable e) {
            // An IOException escapes unchanged although the method declares no throws clause.
            throw rethrowUnchecked(e);
        }
    }

    public static void writeFile(File file, String fileContent) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream outputStream = new FileOutputStream(file);
        // No charset is given, so the platform default is used; on Android that is UTF-8, which
        // matches readStream.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream);
        try {
            writer.write(fileContent);
            writer.flush();
        } finally {
            // Closing the writer also closes outputStream, so the second close has no further
            // effect.
            writer.close();
            outputStream.close();
        }
    }

    /** Screen size in pixels as "widthxheight", e.g. "1080x1920". */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The app's default shared preferences file (shared_prefs/<package>_preferences.xml) as text,
     * or null when it does not exist yet.
     */
    public static String readPreferencesXml(Context context) throws IOException {
        // shared_prefs under dataDir is where Android keeps the default preferences XML, so this
        // reads the same data the preference APIs see.
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File file = new File(prefsDir, context.getPackageName() + "_preferences.xml");
        return file.exists() ? readFile(file) : null;
    }

    /** The macro (shortcut) file kept in the files dir, or null when there is none. */
    public static String readDefaultFile(Context context) throws IOException {
        return readInternalFile(context, CloudActivity.macroFileName);
    }

    /** Writes downloaded preferences where the import reads them (files dir). */
    public static void writeBackupFile(Context context, String content) throws IOException {
        writeInternalFile(context, content, CloudActivity.preferencesFileName);
    }

    /** Writes the restored macro (shortcut) file into the files dir. */
    public static void writeDefaultFile(Context context, String content) throws IOException {
        writeInternalFile(context, content, CloudActivity.macroFileName);
    }

    public static void writeInternalFile(Context context, String fileContent, String fileName) throws IOException {
        writeFile(new File(context.getFilesDir(), fileName), fileContent);
    }

    public static void writeBytes(File file, byte[] bin) {
        try {
            // A null or empty array writes nothing and leaves any existing file untouched.
            if (bin != null && bin.length != 0) {
                if (!file.exists()) {
                    file.createNewFile();
                }

                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    outputStream.write(bin, 0, bin.length);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }

    }

    public static void saveBitmap(File file, Bitmap icon, Bitmap.CompressFormat format) throws IOException {
        if (icon == null) {
            // A null bitmap creates no file and leaves an existing one unchanged.
            return;
        }

        if (!file.exists()) {
            file.createNewFile();
        }

        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // The quality of 80 applies to lossy formats such as JPEG, while PNG ignores it.
            icon.compress(format, 80, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    public static void copyStream(File file, InputStream inputStream) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        OutputStream outputStream = new FileOutputStream(file);

        try {
            byte[] buffer = new byte[4096];

            int count;
            // Copies 4096 bytes at a time until read returns -1; the input stream stays open for
            // the caller.
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }

            outputStream.flush();
        } finally {
            outputStream.close();
        }

    }

    public static void writeObject(Context context, String fileName, Object object) throws IOException {
        // A null object writes nothing, so an old file with that name keeps its previous content.
        if (object == null) {
            return;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        ObjectOutputStream outputStream = null;

        try {
            // If the ObjectOutputStream constructor fails, outputStream stays null and the finally
            // block closes only the file stream.
            outputStream = new ObjectOutputStream(fileOutputStream);
            outputStream.writeObject(object);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            fileOutputStream.close();
        }
    }

    private static Object readObject(Context context, String fileName) throws IOException, ClassNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(new File(context.getFilesDir(), fileName));
        ObjectInputStream inputStream = null;

        Object result;
        try {
            inputStream = new ObjectInputStream(fileInputStream);
            // Returns whatever object the file holds; the caller does the cast.
            result = inputStream.readObject();
        } finally {
            fileInputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return result;
    }

    public static HashMap<String, String> readMap(Context context, String fileName) {
        Object object;
        try {
            // A missing file or an unknown class is logged and treated as no object, so readMap
            // returns an empty map instead of null.
            object = readObject(context, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            object = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            object = null;
        }

        return object != null ? (HashMap<String, String>) object : new HashMap<>();
    }

    public static boolean deleteRecursively(File dirOrFile) {
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // returns null on an I/O error, which skips the loop.
        if (dirOrFile.isDirectory()) {
            File[] files = dirOrFile.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }

        // The result reports only the top-level delete; a child that could not be removed also
        // makes its directory's delete fail.
        return dirOrFile.delete();
    }

    public static boolean deleteFiltered(File baseDir, FilenameFilter filter) {
        // Returns false when baseDir is not a directory or cannot be listed; otherwise it returns
        // true only if every matched entry was removed, and no matches at all gives true.
        if (!baseDir.isDirectory()) {
            return false;
        } else {
            File[] files = baseDir.listFiles(filter);
            if (files == null) {
                return false;
            } else {
                boolean success = true;

                for (File child : files) {
                    if (!deleteRecursively(child)) {
                        success = false;
                    }
                }

                return success;
            }
        }
    }

    public static boolean closeQuietly(Closeable closeable) {
        // True only when close succeeded; a null argument or an IOException from close gives
        // false.
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static byte[] readBytes(File sourceFile) {
        try {
            byte[] result = null;
            BufferedInputStream inputStream = null;

            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    // A file that cannot be opened returns null; any other IOException is rethrown
                    // unchecked by the outer catch.
                    inputStream = new BufferedInputStream(new FileInputStream(sourceFile));

                    final int BUFFER_SIZE = 4096;
                    byte[] buf = new byte[BUFFER_SIZE];
                    int count;
                    // Reads while the count is positive; -1 at end of file ends the loop.
                    while ((count = inputStream.read(buf, 0, BUFFER_SIZE)) > 0) {
                        outputStream.write(buf, 0, count);
                    }
                    result = outputStream.toByteArray();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    closeQuietly(outputStream);
                }
            } finally {
                // inputStream is closed in the outer finally because it is assigned inside the
                // inner try and may still be null there.
                closeQuietly(inputStream);
            }

            return result;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public static FileDescriptor openFileDescriptor(File file) {
        FileInputStream inputStream = null;
        FileDescriptor descriptor = null;

        // Returns null when the file cannot be opened or has no descriptor.
        try {
            inputStream = new FileInputStream(file);
            descriptor = inputStream.getFD();
        } catch (IOException e) {
            descriptor = null;
        } finally {
            // The stream stays open when the descriptor is returned: closing it would invalidate it.
            if (inputStream != null && descriptor == null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return descriptor;
    }

    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            // True only for an existing regular file: a directory gives false, and a null path
            // throws inside the try and also gives false.
            return file.exists() && file.isFile();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // Null or empty paths are ignored, directories are left in place, and any exception from
        // the delete is swallowed.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception ignored) {

            }
        }
        return false;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so the caught throwable propagates as it is.
        throw (T) thrown;
    }

}
