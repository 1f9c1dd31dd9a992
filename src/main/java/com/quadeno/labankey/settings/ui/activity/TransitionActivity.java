/*
 * Base activity that turns off the transition animations when starting or finishing activities. It
 * refreshes the locale on create, resume and configuration change. It also relays its lifecycle
 * events to each entry of lifecycleCallbacks, after the superclass call in every case.
 * startActivity is final and relays a started event, while startActivityForResult only suppresses
 * the animation.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quadeno.inputmethod.labankey.SettingsValues;

import java.util.ArrayList;

public abstract class TransitionActivity extends AppCompatActivity {

    /**
     * Raw list: each entry must be an Application.ActivityLifecycleCallbacks, or the relay loops
     * throw ClassCastException.
     */
    private ArrayList lifecycleCallbacks = new ArrayList();

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both the enter and exit animation resources means no animation. The call
        // has to come right after finish() or startActivity to affect that transition.
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied because the new configuration carries its own locale.
        SettingsValues.refreshLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsValues.refreshLocale(this);

        for (Object entry: lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks)entry;
            callback.onActivityCreated(TransitionActivity.this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (Object entry : lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks) entry;
            callback.onActivityDestroyed(TransitionActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (Object entry : lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks) entry;
            callback.onActivityPaused(TransitionActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsValues.refreshLocale(this);

        for (Object entry : lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks) entry;
            callback.onActivityResumed(TransitionActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Object entry : lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks) entry;
            callback.onActivityStopped(TransitionActivity.this);
        }
    }

    @Override
    public final void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);

        // onActivityStarted is sent on each outgoing startActivity call, not from onStart, so
        // observers see launches made from this activity.
        for (Object entry: lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks)entry;
            callback.onActivityStarted(TransitionActivity.this);
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        // No callbacks are relayed for result-based launches.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The persistable overload repeats the locale refresh and the created relay, passing only
        // the plain saved state to the callbacks.
        super.onCreate(savedInstanceState, persistentState);
        SettingsValues.refreshLocale(this);

        for (Object entry: lifecycleCallbacks) {
            Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks)entry;
            callback.onActivityCreated(TransitionActivity.this, savedInstanceState);
        }
    }

    private static final int NO_TRANSITION = 0;
}
