/* Stand-in, written for the build, for ViewCleaner of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Releases an ad view: web views are stopped and destroyed, groups are emptied, and the view
 * leaves its parent first.
 */
public final class ViewCleaner {
    private ViewCleaner() {
    }

    public static void destroy(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            web.stopLoading();
            web.destroy();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                destroy(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }
}
