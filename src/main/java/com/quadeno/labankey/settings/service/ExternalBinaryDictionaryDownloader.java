/*
 * Downloads a suggestion dictionary from a URL given in the start intent and writes it to the
 * given path, one intent at a time on the IntentService worker thread. Progress and outcome go to
 * an optional ResultReceiver as numeric codes with a Bundle of sizes and language, and optionally
 * to an ongoing notification under id 911. File size, bytes read and language live in static
 * fields so other components can poll them through the static getters; resetState clears them when
 * a download ends. Bound clients reach the instance through BinaryDictionaryBinder to cancel or
 * swap the receiver, and a success ends with the newDict broadcast.
 */
package com.quadeno.labankey.settings.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.settings.ui.activity.SuggestionDictionaryDownloadActivity;
import com.quadeno.labankey.settings.ui.activity.SuggestionSettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ExternalBinaryDictionaryDownloader extends IntentService {
    public static final int STATUS_IDLE = 0;
    /**
     * Static so the getters report the running download: fileSize comes from the response
     * Content-Length and downloadedSize counts bytes written.
     */
    private static int fileSize, downloadedSize;
    private static String language;
    private static PendingIntent contentIntent;
    private NotificationManager notificationManager;
    private HttpURLConnection connection;
    private volatile boolean cancelled; // Use volatile because could be update using multiple threads
    private boolean showNotification = true;
    private String downloadUrl, filePath;
    private Resources resources;
    private BinaryDictionaryBinder binder;
    private ResultReceiver resultReceiver;
    private NotificationCompat.Builder notificationBuilder;
    private int currentStartId;

    public ExternalBinaryDictionaryDownloader() {
        super(ExternalBinaryDictionaryDownloader.class.getName());
    }

    // Get downloaded file size
    public static int getFileSize() {
        return fileSize;
    }

    // Get downloaded data size
    public static int getDownloadedSize() {
        return downloadedSize;
    }

    // Get downloading language
    public static String getLanguage() {
        return language;
    }

    private void updateProgressNotification() {
        if (!showNotification) {
            return;
        }
        // Integer percentage: for example, 512000 of 2048000 bytes gives 100 * 512000 / 2048000 =
        // 25.
        int progress = fileSize > 0 ? (int) (100L * downloadedSize / fileSize) : 0;
        notificationBuilder.setProgress(100, progress, false) //
                .setContentInfo(progress + "%") //
                .setContentIntent(contentIntent)//
                .setContentText(
                        resources.getString(R.string.download_binary_dictionary_downloading));
        // Reusing id 911 updates the single download notification rather than posting a new one.
        notificationManager.notify(911,
                notificationBuilder.build());
    }

    /**
     * State: COMPLETED
     */
    private void onDownloadComplete(Bundle b) {
        // Notify UI through downloadReceiver
        sendResult(21, b);
        // Code 2 marks completion; the code 21 sent just before it delivers the final byte count
        // as a last progress update.
        sendResult(2,b);

        // Notify through Notification
        if (showNotification) {
            notificationBuilder.setProgress(0, 0, false) //
                    .setContentText(
                            resources.getString(R.string.download_binary_dictionary_success)) //
                    .setOngoing(false) //
                    .setContentInfo("") //
                    .setContentIntent(contentIntent)//
                    .setAutoCancel(true)//
                    .setSmallIcon(android.R.drawable.stat_sys_download_done);
            notificationManager.notify(911,
                    notificationBuilder.build());
        }

        // Broadcast that dictionary is successfully downloaded
        Intent intent = new Intent();
        // ExternalDictionaryDownloadReceiver listens for this action and passes it on to the
        // keyboard.
        intent.setAction("com.quadeno.inputmethod.labankey.external.suggestion.newDict");
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * State: FAILED
     */
    private void onDownloadFailed(Exception error, Bundle b) {
        Crashlytics.recordNonNetworkException(error);

        // Notify UI through downloadReceiver
        sendResult(1, b);

        if (showNotification) {
            notificationBuilder.setProgress(0, 0, false) //
                    .setContentText(resources.getString(R.string.download_binary_dictionary_fail)) //
                    .setContentInfo("") //
                    .setOngoing(false) //
                    .setAutoCancel(true) //
                    .setContentIntent(contentIntent)//
                    .setSmallIcon(android.R.drawable.stat_sys_warning);
            notificationManager.notify(911,
                    notificationBuilder.build());

        }
        // The disconnect is best effort; any exception here is swallowed so that failure reporting
        // always finishes.
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            // do nothing here
        }
    }

    /**
     * Reset state when the IntentService finished.
     */
    private void resetState() {
        // Runs from the finally block after every download that reached the connection stage, so
        // the static getters fall back to an empty language and zero sizes.
        language = "";
        downloadedSize = 0;
        fileSize = 0;
        stopSelf(currentStartId);
    }

    /**
     * Send result to the receiver.
     */
    private void sendResult(int code, Bundle b) {
        // Results are dropped when no receiver is set. The same Bundle is reused, and its three
        // keys are overwritten with the current static values before each send.
        if (resultReceiver != null) {
            b.putInt("lbkey_binary_dictionary_file_size", fileSize);
            b.putString("lbkey_binary_dictionary_language", language);
            b.putInt("lbkey_binary_data_size", downloadedSize);
            resultReceiver.send(code,b);
        }
    }

    public final void setResultReceiver(ResultReceiver resultReceiver) {
        // Replaces the receiver for results sent from now on. onHandleIntent overwrites it again
        // from the receiver extra at the start of each intent.
        this.resultReceiver = resultReceiver;
    }

    public final void cancel() {
        // Only raises the flag; the download loop acts on it when the next chunk arrives.
        cancelled = true;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        binder = new BinaryDictionaryBinder(this);
        new Handler();
    }

    @Override
    protected final void onHandleIntent(Intent workIntent) {
        // Null check
        if (workIntent == null) {
            return;
        }

        // Init
        resources = getResources();
        currentStartId = workIntent.getIntExtra("lbkey_binary_dictionary_start_id", -1);

        // Get parameters passed in
        downloadUrl = workIntent.getStringExtra("lbkey_binary_dictionary_download_url");
        filePath = workIntent.getStringExtra("lbkey_binary_dictionary_download_file_path");
        // May be null, in which case sendResult silently does nothing.
        resultReceiver = workIntent.getParcelableExtra("lbkey_binary_dictionary_download_receiver");
        language =
                workIntent.getStringExtra("lbkey_binary_dictionary_download_language");
        // Defaults to true, so notifications are shown unless the caller opts out.
        showNotification = workIntent.getBooleanExtra(
                "lbkey_binary_dictionary_should_show_notification", true);

        // Container for data is going to pass back
        Bundle b = new Bundle();

        // An existing file is only deleted here, and FileOutputStream recreates it once the
        // connection succeeds. A missing file is created up front with its parent directories; if
        // that fails, code 3 is sent and the intent ends.
        File file = new File(filePath);

        // Remove a previously downloaded file, otherwise create a new one
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        } else {
            try {
                // Make sure directory exists
                if (file.getParentFile() != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.getParentFile().mkdirs();
                }

                // Try to create new file
                if (!file.createNewFile()) {
                    sendResult(3, b);
                    file = null;
                }
            } catch (IOException e) {
                sendResult(3, b);
                file = null;
            }
        }

        // Not continue if cannot create download file.
        if (file == null) {
            // Returns before any notification is posted or any connection is opened.
            return;
        }

        // Init data for notification.
        if (showNotification) {
            Intent activityIntent = new Intent(getApplicationContext(),
                    SuggestionDictionaryDownloadActivity.class);
            activityIntent.putExtra("startFromDownloadNotif", true);

            Intent settingsIntent = new Intent(getApplicationContext(),
                    SuggestionSettingsActivity.class);
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            mainIntent.setAction("LBKEY_SETTING.backFromExternalDownloadDictionary");

            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // Builds the back stack MainActivity, then SuggestionSettingsActivity, then the
            // download screen, plus any manifest parents of each. Tapping the notification
            // therefore opens the download screen, and back leads up through settings.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addNextIntentWithParentStack(mainIntent);
            stackBuilder.addNextIntentWithParentStack(settingsIntent);
            stackBuilder.addNextIntentWithParentStack(activityIntent);

            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
            // recent Android versions require an explicit mutability flag.
            contentIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Queue new notification.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        "binary_dictionary_download",
                        resources.getString(R.string.download_binary_dictionary_title),
                        NotificationManager.IMPORTANCE_LOW));
            }
            notificationBuilder = new NotificationCompat.Builder(this, "binary_dictionary_download");
            notificationBuilder.setContentTitle(
                    resources.getString(R.string.download_binary_dictionary_title)) //
                    .setContentText(
                            resources.getString(R.string.download_binary_dictionary_downloading)) //
                    .setOngoing(true) //
                    .setSmallIcon(android.R.drawable.stat_sys_download) //
                    .setContentIntent(contentIntent) //
                    .setTicker("");
        }

        // Show an indeterminate progress until the connection is ready
        if (showNotification) {
            // Progress (0, 0, true) shows an indeterminate bar until the content length is known.
            notificationBuilder.setProgress(0, 0, true) //
                    .setContentText(
                            resources.getString(R.string.download_binary_dictionary_downloading));
            notificationManager.notify(911,
                    notificationBuilder.build());
        }

        // Start downloading
        // Try to create connection.
        InputStream in = null;
        FileOutputStream out = null;

        try {
            // Init connection
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // An empty Accept-Encoding stops HttpURLConnection from asking for gzip, so the body
            // is not transparently decompressed and the content length matches the bytes read.
            connection.addRequestProperty("Accept-Encoding", ""); // Do not request compaction
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // Any status other than 200 is thrown and ends in onDownloadFailed with code 1.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("Connect exception. ResponseCode: " + responseCode);
            }

            // getContentLength returns -1 when the server sends no Content-Length header.
            fileSize = connection.getContentLength();
            // Update ready to download state
            downloadedSize = 1;
            // Code 20 goes out with downloadedSize temporarily set to 1; it is reset to 0 before
            // the first chunk is counted.
            sendResult(20, b);

            // Start downloading...
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Init downloaded size
            downloadedSize = 0;
            int count;
            long lastTime = 0;
            // The loop has no break; it ends only when read returns -1 at the end of the stream or
            // throws.
            while ((count = in.read(buffer)) != -1) {
                // Stop if user cancelled
                if (cancelled) {
                    // A cancel closes the connection rather than leaving the loop; a read that
                    // then fails is handled by the cancelled branch of the catch block.
                    connection.disconnect();
                }

                if (count != 0) {
                    out.write(buffer, 0, count);
                    downloadedSize += count;
                    // Throttles updates to at most one every 500 ms, and because lastTime starts
                    // at 0 the first chunk always reports. For example, with 1024-byte chunks
                    // arriving every 10 ms, about one chunk in fifty sends code 21 and refreshes
                    // the notification.
                    if (System.currentTimeMillis() - lastTime >= 500) {
                        lastTime = System.currentTimeMillis();
                        sendResult(21, b);
                        updateProgressNotification();
                    }
                }
            }

            // Reached only after read returns -1.
            if (cancelled) {
                throw new IOException("Download cancelled");
            }
            onDownloadComplete(b);
        } catch (Exception error) {
            // A cancel removes the notification and sends code 4 with both sizes set to -1. It
            // bypasses sendResult so those -1 values are not overwritten. Any other error goes
            // through onDownloadFailed.
            if (cancelled) {
                if (showNotification) {
                    notificationManager.cancel(911);
                }
                b.putInt("lbkey_binary_dictionary_file_size", -1);
                b.putInt("lbkey_binary_data_size", -1);
                if (resultReceiver != null) {
                    resultReceiver.send(4, b);
                }
            } else {
                onDownloadFailed(error, b);
            }
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            // Always clears the shared static state and stops the service once no newer intent is
            // queued, whether the download completed, failed or was cancelled.
            resetState();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        if (intent != null) {
            intent.putExtra("lbkey_binary_dictionary_start_id", startId);
        }
        super.onStartCommand(intent, flag, startId);
        // The system does not restart the service with a null intent after killing it;
        // onHandleIntent also ignores null intents.
        return START_NOT_STICKY;
    }

    // Extend Binder so that client can get reference
    public static class BinaryDictionaryBinder extends Binder {
        final ExternalBinaryDictionaryDownloader downloader;

        public BinaryDictionaryBinder(ExternalBinaryDictionaryDownloader downloader) {
            this.downloader = downloader;
        }

        // Return reference so that client can excess public method
        public final ExternalBinaryDictionaryDownloader getDownloader() {
            // Lets a bound client call cancel() and setResultReceiver() on the running service
            // instance.
            return downloader;
        }
    }
}
