/*
 * Acts as the root node of a view-tree walk. It reports a zero state for itself and hands each
 * active window root to the walker along with the child view processor.
 */
package com.aldevio.avid.library.adcolony.processing;

import android.view.View;

import com.aldevio.avid.library.adcolony.activity.AvidActivityStack;
import com.aldevio.avid.library.adcolony.utils.AvidJSONUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AvidSceenProcessor implements IAvidNodeProcessor {
    private final IAvidNodeProcessor viewProcessor;

    public AvidSceenProcessor(IAvidNodeProcessor viewProcessor) {
        this.viewProcessor = viewProcessor;
    }

    @Override
    public final JSONObject getNodeInfo(View view) {
        // Position and size are all zero here, and the view argument is not read.
        return AvidJSONUtil.getViewState(0, 0, 0, 0);
    }

    @Override
    public final void processNode(View view, JSONObject nodesJson, IAvidNodeProcessor$IAvidViewWalker viewWalker, boolean sortByZ) {
        // This is usually zero or one root view, because getActiveViews returns at most one.
        List<View> views = AvidActivityStack.getInstance().getActiveViews();
        Iterator iterator = views.iterator();

        while (iterator.hasNext()) {
            View rootView = (View) iterator.next();
            viewWalker.walkView(rootView, viewProcessor, nodesJson);
        }
    }
}
