package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad counter under the names the other suggestion ads view calls: views shown out of the
 * ad's display limit ("3/10"); without a limit only the view count.
 */
public class AdCounterView extends com.quadeno.labankey.view.AdCounterView {
    private long limit;

    public AdCounterView(Context context) {
        super(context);
    }

    public AdCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCounterColor(int color) {
        applyTextColor(color);
    }

    public final void setViewCount(long viewCount) {
        setDisplayCount(viewCount);
    }

    public final void setLimit(long limit) {
        this.limit = limit;
        refreshText();
    }

    @Override
    protected void refreshText() {
        if (limit > 0) {
            setText(displayCount + "/" + limit);
        } else {
            super.refreshText();
        }
    }
}
