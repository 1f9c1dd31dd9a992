/*
 * Base for download helpers built on the system DownloadManager. It holds the service, a current
 * download id, and maps of downloads and listeners for subclasses to fill. getDownloadStatus and
 * getDownloadReason each query the single row for an id and return one column, or -1 when no row
 * is found or the query throws. containsDownload looks the id up in the downloads map.
 */
package com.quadeno.inputmethod.labankey.utils;

import com.quadeno.inputmethod.labankey.Utils;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.quadeno.labankey.themestore.model.DownloadableTheme;

import java.util.HashMap;

public abstract class LabanDownloadManager<T> {

    /**
     * Starts at -1, the same value the query methods return when nothing is found.
     */
    public long downloadId = -1;
    protected Context context;
    public DownloadManager downloadManager;

    /**
     * containsDownload boxes its long argument to a Long key, so entries only match when stored
     * under Long keys; an Integer with the same value is not equal.
     */
    protected HashMap downloads = new HashMap();
    protected HashMap listeners = new HashMap();

    protected DownloadableTheme theme;

    protected LabanDownloadManager(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public final int getDownloadStatus(long downloadId) {
        int columnStatus = -1;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            try {
                // A null cursor or an empty result leaves -1. The filter by id means only the
                // first row matters.
                if (cursor != null && cursor.moveToFirst()) {
                    columnStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // Closed in finally so the cursor is released even when reading the column throws.
                Utils.closeQuietly(cursor);
            }
        } catch (Exception ignored) {
        }

        return columnStatus;
    }

    /**
     * Returns the reason column of the given download, or -1 if it cannot be read.
     */
    public final int getDownloadReason(long downloadId) {
        int columnReason = -1;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    columnReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
            } finally {
                Utils.closeQuietly(cursor);
            }
        } catch (Exception ignored) {
        }

        return columnReason;
    }

    public final boolean containsDownload(long downloadId) {
        return downloads.containsKey(downloadId);
    }

}
