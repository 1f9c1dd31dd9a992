/*
 * File and stream helpers for the app's private files directory and arbitrary paths. They cover
 * writing text and bytes, reading whole files into strings or byte arrays, Java serialization of
 * the emoji suggestion history, copying streams and deletion. The writers create the file when
 * needed and overwrite it from the start, and the readers load the full content into memory.
 * closeQuietly is the shared close helper that swallows IOException. sneakyThrow lets writeBytes
 * surface an IOException without declaring it.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class FileUtils {
    public static void writeFile(Context context, String text, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        writeText(file, text);
    }

    public static void writeBytes(byte[] bytes, File file)
    {
        // Null or empty input returns early, so an existing file is left untouched rather than
        // truncated.
        if(bytes == null || bytes.length == 0)
            return;

        try
        {
            if(!file.exists())
                file.createNewFile();

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes, 0, bytes.length);
            bos.flush();
            bos.close();
        }
        catch(IOException ex)
        {
            // sneakyThrow throws the original IOException itself, so callers see it unwrapped even
            // though writeBytes declares no throws clause.
            throw sneakyThrow(ex);
        }
    }

    /**
     * A null map writes nothing and keeps any earlier history file.
     */
    public static void saveEmojiHistory(Context context, HashMap hashMap) throws IOException {
        if (hashMap == null) {
            return;
        }
        File file = new File(context.getFilesDir(), "emoji_suggestion_history");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
        try {
            // The whole map is written with Java serialization, so its keys and values must be
            // Serializable; readEmojiHistory reads it back as a single object.
            objectOutputStream.writeObject(hashMap);
        } finally {
            objectOutputStream.close();
            fileOutputStream.close();
        }
    }

    /**
     * Throws FileNotFoundException when no history has been saved yet.
     */
    public static Object readEmojiHistory(Context context) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), "emoji_suggestion_history");
        FileInputStream fileInputStream = new FileInputStream(file);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } finally {
            // Both streams are closed here. The object stream is skipped when its constructor
            // failed on a short or invalid header.
            fileInputStream.close();
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
    }

    public static String readFile(Context context, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        // Returns null for a missing file, unlike readEmojiHistory, which throws.
        if (!file.exists()) {
            return null;
        }
        InputStream inputStream = new FileInputStream(file);
        String result = readStream(inputStream);
        inputStream.close();
        return result;
    }

    /**
     * Decodes the stream as UTF-8 in 2048-char chunks until end of stream. The stream itself is
     * not closed here; readFile closes it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        int bufferSize = 1024 * 2;
        char[] buffer = new char[bufferSize];
        StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        for (int numRead; (numRead = in.read(buffer)) >= 0; ) {
            out.append(buffer, 0, numRead);
        }
        return out.toString();
    }


    public static void writeText(File file, String text) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fOut = new FileOutputStream(file);
        // Without a charset, OutputStreamWriter uses the platform default, which is UTF-8 on
        // Android and so matches readStream.
        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

        try {
            myOutWriter.write(text);
            myOutWriter.flush();
        } finally {
            // The nested finally closes fOut even if closing the writer throws.
            try {
                myOutWriter.close();
            } finally {
                fOut.close();
            }
        }
    }

    /**
     * Copies from the stream's current position to its end in 4096-byte chunks, overwriting
     * destFile. The input stream is left open.
     */
    public static void copyStream(File destFile, InputStream inputStream)
            throws IOException {
        if (!destFile.exists())
            destFile.createNewFile();
        OutputStream out = new FileOutputStream(destFile);
        try {
            byte buffer[] = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
                out.write(buffer, 0, length);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static byte[] readBytes(File file) throws IOException
    {
        byte[] buffer = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream outputStream = null;

        try
        {
            outputStream = new ByteArrayOutputStream();
            bis = new BufferedInputStream(new FileInputStream(file));
            byte bytes[] = new byte[4096];
            int nBytesRead;
            while ((nBytesRead = bis.read(bytes, 0, bytes.length)) > 0)
                outputStream.write(bytes, 0, nBytesRead);

            buffer =  outputStream.toByteArray();
        }
        catch (FileNotFoundException e) {
            // A missing file gives null. Other IOExceptions propagate after the finally block has
            // closed both streams.
            e.printStackTrace();
            return null;
        }
        finally
        {
            closeQuietly(outputStream);
            closeQuietly(bis);
        }
        return buffer;
    }

    /**
     * True only for an existing regular file. Directories and any exception, for example from a
     * null path, give false.
     */
    public static boolean fileExists(String dir)
    {
        try
        {
            File file = new File(dir);
            if(file.exists() && file.isFile())
                return true;
        }
        catch(Exception exception)
        {
        }
        return false;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. The return
     * value reflects only the top-level delete.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, and that case is handled as a directory with
            // no children.
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static void deleteFileQuietly(String fileName)
    {
        // Null or empty names and directories are ignored; the result of delete and any exception
        // are discarded.
        if(TextUtils.isEmpty(fileName))
            return;

        try {
            File file = new File(fileName);
            if(file.exists() && file.isFile())
                file.delete();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Accepts null; it is used by readBytes and by DownloadUtils to release streams in finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if(closeable != null)
        {
            try {
                closeable.close();
            }catch(IOException ex){

            }
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T inferred as RuntimeException at the call site, callers need no throws clause. The
        // RuntimeException return type exists only so callers can write throw before the call.
        throw (T) thrown;
    }
}
