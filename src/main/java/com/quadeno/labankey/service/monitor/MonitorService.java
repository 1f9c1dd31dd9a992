/*
 * Starts polling as soon as the service is created, checking once a second on a Handler whether
 * the subclass reports the keyboard enabled. On success it runs the subclass hook, opens
 * ActivateLabanKeyActivity in a cleared new task with an extra marking the call as coming from
 * this service, and stops itself. The handler field doubles as the running flag: stopMonitoring
 * sets it to null, and every scheduled callback checks it first, so nothing acts after a stop.
 * Monitoring ends after one minute either way.
 */
package com.quadeno.labankey.service.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;

/**
 * Help monitor what changes are done in Settings,
 * to return to our app if necessary.
 */
public abstract class MonitorService extends Service {
    /**
     * Non-null only while monitoring; stopMonitoring sets it to null.
     */
    Handler handler;

    protected abstract boolean isKeyboardEnabled();

    protected abstract void onKeyboardEnabled();

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        handler = new Handler();
        final MonitorService self = this;

        // Check every second whether the keyboard has been enabled
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // Already stopped
                if (self.handler == null) {
                    return;
                }

                if (self.isKeyboardEnabled()) {
                    Context activityContext = self.getBaseContext();
                    self.onKeyboardEnabled();
                    Intent openAppIntent = new Intent(activityContext,
                            ActivateLabanKeyActivity.class);
                    openAppIntent.putExtra("CALL_FROM_MONITOR_SERVICE", true);
                    openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK //
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP //
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    self.startActivity(openAppIntent);
                    self.stopMonitoring();
                } else {
                    self.handler.postDelayed(this, 1000);
                }
            }
        };
        // The first check runs synchronously. If the keyboard is already enabled, the service
        // stops here, handler is already null below, and the one-minute timeout is never
        // scheduled.
        runnable.run();

        // Stop monitoring after one minute
        if (handler != null) {
            handler.postDelayed(this::stopMonitoring,60000);
        }
    }

    protected final void stopMonitoring() {
        if (handler != null) {
            // Passing null removes both the pending poll and the one-minute timeout.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopSelf();
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);
        return START_STICKY;
    }
}
