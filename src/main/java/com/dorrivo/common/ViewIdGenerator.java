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
