/*
 * Background task that copies a sticker's GIF from its link into LabanSticker/<id>.gif on external
 * storage and reports the file or the error to a StickerExporter.GetUriCallback on the main
 * thread. The caller sets sticker and callback before execute(). doInBackground records any
 * failure in error, and onPostExecute checks error first, so a file that is returned alongside a
 * recorded error is still reported through onError.
 */
package com.quadeno.laban.sticker.provider;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class DownloadGifTask extends AsyncTask<Void, Void, File> {
    /**
     * Each failing step overwrites this field, so it holds the last failure; it stays null only
     * when the path check, the download and both closes succeed.
     */
    Exception error;

    ISticker sticker;
    StickerExporter.GetUriCallback callback;

    @Override
    protected File doInBackground(Void... params) {
        return downloadGifToFile();
    }

    @Override
    protected void onPostExecute(File file) {
        if (callback != null) {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onFileReady(file);
            }
        }
    }

    private File downloadGifToFile() {

        try {
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "LabanSticker");

            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.mkdirs();
            }

            File imageFile = childFile(cacheDir, sticker.id + ".gif");

            URL url = null;
            DataInputStream inputStream = null;

            OutputStream outStream = null;
            // One-byte buffer: each loop pass reads and writes at most one byte, until read
            // returns -1 at the end of the stream.
            byte[] buf = new byte[1];

            try {
                url = new URL(sticker.url); // gif link

                URLConnection ucon = url.openConnection();
                ucon.connect();
                inputStream = new DataInputStream(ucon.getInputStream());

               /*
                * Read bytes to the Buffer until there is nothing more to read(-1).
                */

                outStream = new FileOutputStream(imageFile);

                while (-1 != (inputStream.read(buf, 0, 1))) {
                    outStream.write(buf, 0, 1);
                }
            } catch (MalformedURLException e) {
                error = e;
                e.printStackTrace();
            } catch (IOException e) {
                error = e;
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        error = e;
                        e.printStackTrace();
                    }
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        error = e;
                        e.printStackTrace();
                    }
                }
            }

            return imageFile;
        } catch (Exception e) {
            error = e;
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rejects names that resolve outside dir. With dir /x/LabanSticker, the id "../a" gives
     * /x/a.gif, which lacks the prefix /x/LabanSticker/ and throws IOException. The trailing
     * separator also keeps a sibling such as /x/LabanStickerB from matching.
     */
    private static File childFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside of " + dir + ": " + name);
        }
        return file;
    }
}
