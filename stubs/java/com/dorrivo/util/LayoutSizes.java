/* Stand-in, written for the build, for LayoutSizes of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.util;

import android.view.ViewGroup;

/**
 * Layout size constants under the names the ad views use.
 */
public final class LayoutSizes {
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int MATCH_PARENT_LAYOUT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int FULL = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private LayoutSizes() {
    }
}
