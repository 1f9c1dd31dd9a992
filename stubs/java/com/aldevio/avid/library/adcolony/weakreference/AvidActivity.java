/* Stand-in, written for the build, for AvidActivity of the AVID ad-viewability library (com.aldevio.avid):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.weakreference;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * An activity the library watches, held weakly so it can be collected once gone.
 */
public class AvidActivity {
    private final WeakReference<Activity> activity;

    public AvidActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public final Activity getActivity() {
        return activity.get();
    }

    public final boolean matches(Activity other) {
        return other != null && other == activity.get();
    }
}
