/*
 * Visits one view with a given processor, collecting node data into a shared JSON object.
 */
package com.aldevio.avid.library.adcolony.processing;

import android.view.View;

import org.json.JSONObject;

/**
 * Handles view tree node processing
 */
public interface IAvidNodeProcessor$IAvidViewWalker {
    void walkView(View view, IAvidNodeProcessor nodeProcessor, JSONObject nodesJSON);
}
