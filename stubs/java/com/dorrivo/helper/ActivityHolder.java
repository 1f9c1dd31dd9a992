/* Stand-in, written for the build, for ActivityHolder of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in front for partners that need one to show their ads.
 */
public final class ActivityHolder {
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    private ActivityHolder() {
    }

    public static void setActivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return sActivity.get();
    }
}
