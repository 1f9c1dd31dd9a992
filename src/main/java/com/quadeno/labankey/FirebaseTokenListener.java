/*
 * Receives the result of a Firebase instance ID request and saves the returned token in the app's
 * default shared preferences under firebase_token.
 */
package com.quadeno.labankey;

import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

public final class FirebaseTokenListener implements OnCompleteListener {
    public final LabanKeyApp app;

    public FirebaseTokenListener(LabanKeyApp app) {
        this.app = app;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed task writes nothing, so any token saved earlier stays in place; apply saves
        // asynchronously.
        if (task.isSuccessful()) {
            PreferenceManager.getDefaultSharedPreferences(this.app).edit()
                    .putString("firebase_token", ((InstanceIdResult) task.getResult()).getToken()).apply();
        }
    }
}
