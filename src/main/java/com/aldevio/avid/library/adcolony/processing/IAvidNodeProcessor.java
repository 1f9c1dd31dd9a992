/*
 * Pairs reading a view's own node JSON with passing its children to a walker for recursion.
 */
package com.aldevio.avid.library.adcolony.processing;

import android.view.View;

import org.json.JSONObject;

public interface IAvidNodeProcessor {
    JSONObject getNodeInfo(View view);

    void processNode(View view, JSONObject nodesJSON, IAvidNodeProcessor$IAvidViewWalker viewWalker, boolean sortByZ);
}
