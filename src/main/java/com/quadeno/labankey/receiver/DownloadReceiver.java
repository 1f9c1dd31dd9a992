/*
 * Reacts to DownloadManager broadcasts. When a download completes and external storage is mounted,
 * it starts a new thread running an AppTask built with the value 20, the intent and the context.
 * Other actions, including a notification click, do nothing.
 */
package com.quadeno.labankey.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.constraintlayout.motion.widget.AppTask;

public class DownloadReceiver extends BroadcastReceiver {

    public static final int defaultCode = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The storage check runs on the broadcast thread. If storage is not mounted, the completed
        // download is ignored and nothing retries it.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            String externalStorageState = Environment.getExternalStorageState();
            if(externalStorageState.equals(Environment.MEDIA_MOUNTED)){
                new Thread(new AppTask(20, intent, context)).start();
            }
        } else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){
            // nothing to do when the download notification is clicked
        }

    }
}
