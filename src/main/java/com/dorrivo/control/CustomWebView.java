/*
 * A WebView set up with no caching, a white background, hidden scrollbars and a TouchListener that
 * swallows drag moves, so loads always go to the network and the page cannot be scrolled by touch.
 */
package com.dorrivo.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrivo.Dorrivo;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initSettings();
    }

    private void initSettings() {
        // Any failure is logged, and the settings after it are not applied.
        try {
            setScrollContainer(false);

            this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The white background set below replaces this transparent one.
            this.setBackgroundColor(Color.TRANSPARENT);

            // Set cacheMode
            this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Set Background
            this.setBackgroundColor(Color.WHITE);

            // No Scroll bugs
            this.setVerticalScrollBarEnabled(false);
            this.setHorizontalScrollBarEnabled(false);

            // No scroll
            this.setOnTouchListener(new TouchListener(this));

        } catch(Exception ex) {
            Dorrivo.e("CustomWebView", ex.toString());
        }
    }

}
