/*
 * Runs as an IntentService: each queued intent carries a video URL and a folder path, and the
 * worker thread downloads that URL into a new .mp4 file inside the folder. On success,
 * AAH_Utils.savePreference maps the URL to the saved file's absolute path, so other code can find
 * the local copy by URL through readPreference. Any exception makes downloadVideo return false
 * with nothing stored, and onHandleIntent ignores that result.
 */
package com.quadeno.inputmethod.labankey.themestore.autoplayvideo;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class AAH_DownloadService extends IntentService {

    public AAH_DownloadService() {
        super(AAH_DownloadService.class.getName());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String videoURL = intent.getStringExtra("url");
        final String videosFolderPath = intent.getStringExtra("path");

        // An intent with a missing or empty URL does no work; the service stops itself once the queue is empty.
        if (!TextUtils.isEmpty(videoURL)) {
            downloadVideo(videoURL, videosFolderPath);
        }
    }

    /**
     * Download a video and save its file path into a shared preference
     *
     * @param videoURL            The URL where the video can be downloaded
     * @param videosFolderPath    The folder path to store the videos
     * @return true if the download has been successful, false otherwise
     */
    private boolean downloadVideo(final String videoURL, final String videosFolderPath) {
        try {
            // Create folder if not exists
            final File videoDirectory = new File(videosFolderPath);
            if (!videoDirectory.exists()) {
                // mkdir creates only the last folder level, so the parent path must already exist
                // or the file creation below throws.
                videoDirectory.mkdir();
            }

            // Check if video file is already created
            final File video = new File(videoDirectory, new Date().getTime() + ".mp4");
            // The name is the current time in milliseconds, so each call normally makes a fresh
            // file, and downloading the same URL again leaves the older file on disk.
            if (!video.exists()) {
                // Create file if not exists
                video.createNewFile();
            }

            // Start downloading
            final URL url = new URL(videoURL);
            final HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            try {
                // Open stream to save video
                final FileOutputStream fileOutputStream = new FileOutputStream(video);
                try {
                    final InputStream inputStream = urlConnection.getInputStream();
                    try {
                        // Buffer to read chunk by chunk
                        final byte[] buffer = new byte[1024];
                        int bufferLength;
                        // read returns -1 at end of stream, which ends the loop; each pass writes at most 1024
                        // bytes.
                        while ((bufferLength = inputStream.read(buffer)) > 0 ) {
                            fileOutputStream.write(buffer, 0, bufferLength);
                        }
                    } finally {
                        inputStream.close();
                    }
                    // The path is saved only after the full body has been written and the stream closed,
                    // so a stored entry never points to a file cut short by an exception.
                    fileOutputStream.close();
                } finally {
                    fileOutputStream.close();
                }
            } finally {
                urlConnection.disconnect();
            }

            // Save URL and file path into preference
            AAH_Utils.savePreference(getApplicationContext(), videoURL, video.getAbsolutePath());
            return true;
        } catch(Exception e) {
            // Bad URLs, I/O errors and HTTP error responses all end here and return false.
            return false;
        }
    }
}
