/*
 * A WebView that passes vertical scrolls to a ScrollCallback, but only for jumps of more than 10
 * pixels that look fast, reach the top, or land past 150.
 */
package com.dorrivo.control;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    private int lastScrollY = 0;
    private long lastScrollTime = 0;
    private double scrollSpeed = 0;
    private ScrollCallback scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (lastScrollY != t) {
            long lastTime = System.currentTimeMillis();
            // Speed here counts changes per second, not distance: 1000 divided by the milliseconds
            // since the previous change, so 5 ms gives 200, above the 100 threshold. The first
            // change is measured from time 0 and gives nearly 0.
            scrollSpeed = (1.0 / (lastTime - lastScrollTime)) * 1000;
            lastScrollY = t;
            lastScrollTime = lastTime;
        }
        if (scrollCallback != null && Math.abs(t - oldt) > 10 && (scrollSpeed > 100 || t == 0 || t > 150)) {
            scrollCallback.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(final ScrollCallback onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

}
