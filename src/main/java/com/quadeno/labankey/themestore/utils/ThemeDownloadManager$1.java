/*
 * Polls the platform DownloadManager for the theme download that the manager is tracking. A paused
 * download has its reason logged and is then removed. A download with no row makes the manager
 * drop it and start the next queued download on the main thread.
 */
package com.quadeno.labankey.themestore.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class ThemeDownloadManager$1 extends TimerTask {
    final ThemeDownloadManager manager;
    
    ThemeDownloadManager$1(ThemeDownloadManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void run() {
        // The id is read once so that the query and the later main-thread check use the same
        // value; -1 means no download is tracked.
        final long polledId = manager.lastDownloadId;
        if (polledId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(polledId);
            Cursor cursor = manager.downloadManager.query(query);
            
            try {
                if (cursor != null && cursor.getCount() != 0) {
                    // Only the first row is read, because the query filters on a single id.
                    if (cursor.moveToFirst() &&
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {
                        ThemeDownloadManager.logPausedReason(manager,
                                manager.getDownloadReason(polledId));
                        // Once the paused download is removed, a later run finds no row for this
                        // id and moves the queue on.
                        manager.downloadManager.remove(polledId);
                    }
                } else {
                    // No row for the id means the download no longer exists, so the queue moves
                    // on, on the main thread, unless a completion there has moved it on already.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (manager.lastDownloadId == polledId) {
                                manager.cancelCurrent();
                                manager.startNextQueued();
                            }
                        }
                    });
                }
            }
            finally {
                // Closing in finally releases the cursor whichever branch ran.
                com.quadeno.inputmethod.labankey.utils.Utils.closeQuietly(cursor);
            }
        }
    }
}
