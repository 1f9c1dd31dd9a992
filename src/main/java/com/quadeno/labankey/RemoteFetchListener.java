/*
 * Holds the RemoteSettings it belongs to and, on completion, hands the fetch task to
 * RemoteSettings.onFetchComplete, which activates values only when the task succeeded.
 */
package com.quadeno.labankey;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Activates fetched Firebase Remote Config values once a fetch completes.
 */
public final class RemoteFetchListener implements OnCompleteListener {
    public final RemoteSettings settings;
    public RemoteFetchListener(RemoteSettings settings, Context context) {
        this.settings = settings;
    }

    @Override
    public final void onComplete(Task task) {
        RemoteSettings.onFetchComplete(this.settings, task);
    }
}
