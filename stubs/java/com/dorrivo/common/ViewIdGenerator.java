/* Stand-in, written for the build, for ViewIdGenerator of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.common;

import android.view.View;

/**
 * Makes view ids that no other view uses.
 */
public final class ViewIdGenerator {
    private ViewIdGenerator() {
    }

    public static int next() {
        return View.generateViewId();
    }

    public static int generate() {
        return View.generateViewId();
    }
}
