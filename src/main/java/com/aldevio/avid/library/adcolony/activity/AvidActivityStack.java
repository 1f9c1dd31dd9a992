/*
 * Keeps one process-wide list of tracked activities and reports which window root view should be
 * scanned. trackActivity adds an activity only if no tracked entry already matches it.
 * getActiveViews drops entries whose activity is gone, destroyed or finishing, and picks the last
 * decor view that is focused and shown. clear empties the list.
 */
package com.aldevio.avid.library.adcolony.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.aldevio.avid.library.adcolony.weakreference.AvidActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AvidActivityStack {
    private static AvidActivityStack instance = new AvidActivityStack();
    /**
     * Entries stay in insertion order, and that order decides which decor view wins when several
     * qualify.
     */
    private final ArrayList<AvidActivity> activities = new ArrayList<>();

    public static AvidActivityStack getInstance() {
        return instance;
    }

    public final void trackActivity(Activity activity) {
        Iterator avidActivity = activities.iterator();
        AvidActivity avidActivity1;
        // This is a linear search: avidActivity1 is non-null only when a match broke the loop, and
        // it stays null on an empty list or when nothing matches, so an activity is never added
        // twice.
        do {
            if (!avidActivity.hasNext()) {
                avidActivity1 = null;
                break;
            }

            avidActivity1 = (AvidActivity) avidActivity.next();
        } while (!avidActivity1.matches(activity));

        if (avidActivity1 == null) {
            activities.add(new AvidActivity(activity));
        }
    }

    public final List<View> getActiveViews() {
        ArrayList views = new ArrayList();
        View rootView = null;
        Iterator iterator = activities.iterator();

        while (iterator.hasNext()) {
            AvidActivity activity = (AvidActivity) iterator.next();
            Activity activity2 = activity.getActivity();
            boolean isInvalid = activity2 == null;
            if (!isInvalid) {
                // Activity.isDestroyed exists only from API 17, so older devices fall back to
                // isFinishing.
                if (Build.VERSION.SDK_INT >= 17) {
                    isInvalid = activity2.isDestroyed();
                } else {
                    isInvalid = activity2.isFinishing();
                }
            }

            if (isInvalid) {
                // Removing through the iterator lets entries be pruned during the scan without a
                // ConcurrentModificationException.
                iterator.remove();
                continue;
            }

            Activity activity1 = activity.getActivity();
            View decorView = null;
            if (activity1 != null) {
                Window window = activity1.getWindow();
                if (window != null && activity1.hasWindowFocus()) {
                    decorView = window.getDecorView();
                    if (decorView == null || !decorView.isShown()) {
                        decorView = null;
                    }
                }
            }

            // the last visible, focused decor view wins
            if (decorView != null) {
                rootView = decorView;
            }
        }

        // At most one view is returned; an empty list means no tracked activity has a focused,
        // shown decor view.
        if (rootView != null) {
            views.add(rootView);
        }
        return views;
    }

    public final void clear() {
        activities.clear();
    }
}
