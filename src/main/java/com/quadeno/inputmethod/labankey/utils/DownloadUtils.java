/*
 * Streams a URL's body into a local file and checks free space against a fixed size threshold.
 * downloadFile reports success as a boolean instead of throwing. Both streams and the connection
 * are released in its finally block.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
    public static boolean downloadFile(String urlString, String filePath) {
        boolean downloaded = false;
        File file = new File(filePath);
        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // An explicit empty Accept-Encoding replaces the connection's default gzip request, so
            // the bytes read are the bytes written to the file.
            urlConnection.addRequestProperty("Accept-Encoding", "");
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            // 10000 ms limits apply both to connecting and to each wait for data.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200, for example 206 or 404, is turned into an exception and
            // so into a false result.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("Connect exception. ResponseCode: " + responseCode);
            }
            is = urlConnection.getInputStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                if (bytesRead != 0) {
                    os.write(buffer, 0, bytesRead);
                }
            }
            downloaded = true;
        } catch (Exception e) {
            downloaded = false;
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(os);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return downloaded;
    }

    public static boolean hasEnoughInternalStorage() {
        // True only when free internal space exceeds FILE_SIZE; exactly 12000000 free bytes counts
        // as not enough.
        return !(Environment.getDataDirectory().getFreeSpace() <= FILE_SIZE);
    }

    public static boolean hasEnoughExternalStorage() {
        // External storage must be mounted and have strictly more than FILE_SIZE bytes free.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                Environment.getExternalStorageDirectory().getFreeSpace() > FILE_SIZE;
    }


    private static final long FILE_SIZE = 12000000L;
}
