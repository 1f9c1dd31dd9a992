package com.quadeno.labankey.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import android.database.Cursor;

import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

public class DownloadReceiver extends BroadcastReceiver {

    public static final int defaultCode = 0;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // The constant is on the left, so a null action just fails the check.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            String externalStorageState = Environment.getExternalStorageState();
            // Completed downloads are handled only while external storage is mounted. Otherwise
            // the broadcast is dropped.
            if(externalStorageState.equals(Environment.MEDIA_MOUNTED)){
                // The work runs on a new thread so onReceive returns without blocking.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // a theme download of the store is installed (or reported failed) first
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                        ThemeDownloadManager themes = ThemeDownloadManager.getInstance(context);
                        if (themes.containsDownload(id)) themes.handleDownloadChanged(id);
                        removeIfFailed(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
                    }
                }).start();
            }
        } else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){
            // nothing to do when the download notification is clicked
        }

    }

    /**
     * A download that ended in failure is removed from the download manager, which also deletes
     * its partial file.
     */
    static void removeIfFailed(Context context, long downloadId) {
        if (downloadId == -1L) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_FAILED) {
                    manager.remove(downloadId);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
