/*
 * Developer-facing feedback helpers: toasts and system notifications that can be requested from
 * any thread. showToast and showNotification post their UI work to a main-looper Handler and log
 * the message immediately. showSystemNotification builds and posts the notification directly on
 * the caller's thread.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.quadeno.inputmethod.labankey.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DebugUtils {
    /**
     * SimpleDateFormat is not thread-safe, hence the synchronized block around format. The kk
     * pattern gives hours 1 to 24.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd kk:mm:ss");

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread calls
     * in.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void showNotification(final Context context, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showSystemNotification(context, message);
            }
        });
        Log.e("DEVLOG", "showNotification: " + message);
    }

    public static void showToast(final Context context, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        Log.e("DEVLOG", "toast: " + message);
    }

    public static void showSystemNotification(Context context, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channels exist only from Android O on. Creating a channel with an existing id is a
            // no-op, so calling this on every notification is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel("LBK_DEBUG", "Laban Key debug", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "LBK_DEBUG");
            builder.setContentTitle("Laban Key debug");
            String time;
            synchronized (dateFormat) {
                time = dateFormat.format(new Date());
            }
            builder.setContentText(time + " - " + message);
            builder.setSmallIcon(R.drawable.ic_notification_laban_key);
            Notification notification = builder.build();
            // A random id keeps each notification separate instead of replacing the previous one;
            // only a repeated random value would overwrite.
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }

    public static final int TOAST_TYPE = 0;
}
