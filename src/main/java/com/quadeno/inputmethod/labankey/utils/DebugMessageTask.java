/*
 * Displays a message in one of three ways, chosen by an integer type: a short toast, a system
 * notification through DebugUtils, or a call to KeepAliveServiceManager.a. All three fields are
 * fixed at construction, so one instance always delivers the same message the same way each time
 * it runs.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralravel.zalo.keepaliveservice.KeepAliveServiceManager;

public final class DebugMessageTask implements Runnable {
    public final Context context;
    public final String message;

    public final int type;
    public DebugMessageTask(final Context context, final String message,
                               int type) {
        this.type = type;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // Type 0 shows a toast and 1 shows a notification; every other value, including negatives,
        // falls to the default branch.
        switch (type){
            case 0:
                Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                DebugUtils.showSystemNotification(this.context, this.message);
                break;
            default:
                KeepAliveServiceManager.a(this.context, this.message);
                break;
        }
    }
}
