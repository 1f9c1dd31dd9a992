/*
 * Describes one view by its on-screen position and size, and feeds the children of a ViewGroup
 * back to the walker, either in child index order or grouped by ascending Z. Recursion happens
 * through the walker, which receives this same processor for each child.
 */
package com.aldevio.avid.library.adcolony.processing;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.avid.library.adcolony.utils.AvidJSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AvidViewProcessor implements IAvidNodeProcessor {
    /**
     * getLocationOnScreen refills this one buffer on every call, so getNodeInfo calls on one
     * instance must not overlap across threads.
     */
    private final int[] location = new int[2];

    @Override
    public final JSONObject getNodeInfo(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        view.getLocationOnScreen(this.location);
        int x = this.location[0];
        int y = this.location[1];
        return AvidJSONUtil.getViewState(x, y, width, height);
    }

    @Override
    public final void processNode(View view, JSONObject nodesJSON, IAvidNodeProcessor$IAvidViewWalker viewWalker, boolean sortByZ) {
        if (!(view instanceof ViewGroup)) {
            // Leaf views have no children to walk.
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        int i;
        int childCount;

        // View.getZ needs API 21, so older devices and unsorted walks use plain child index order.
        if (!sortByZ || Build.VERSION.SDK_INT < 21) {
            childCount = viewGroup.getChildCount();

            for (i = 0; i < childCount; ++i) {
                viewWalker.walkView(viewGroup.getChildAt(i), this, nodesJSON);
            }

            return;
        }

        // group children by Z so they are walked in ascending Z order
        HashMap zViewLists = new HashMap();

        childCount = viewGroup.getChildCount();
        for (i = 0; i < childCount; ++i) {
            View child = viewGroup.getChildAt(i);
            // Children with equal Z share one list and keep their index order within it.
            ArrayList list = (ArrayList) zViewLists.get(child.getZ());
            if (list == null) {
                list = new ArrayList();
                zViewLists.put(child.getZ(), list);
            }

            list.add(child);
        }

        ArrayList zKeys = new ArrayList(zViewLists.keySet());

        // Float keys sort ascending; for example, children with Z values 2, 0 and 2 at indexes 0,
        // 1 and 2 are walked in the order 1, 0, 2.
        Collections.sort(zKeys);
        Iterator iterator = zKeys.iterator();

        while (iterator.hasNext()) {
            float zKey = (Float) iterator.next();
            List views = (List) zViewLists.get(Float.valueOf(zKey));
            Iterator viewIterator = views.iterator();

            while (viewIterator.hasNext()) {
                View view1 = (View) viewIterator.next();
                viewWalker.walkView(view1, this, nodesJSON);
            }
        }
    }

}
