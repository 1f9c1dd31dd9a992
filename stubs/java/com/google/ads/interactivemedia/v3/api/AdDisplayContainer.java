/* Stand-in for the Google IMA SDK (no registry here serves it): the loader never answers a request,
 * so no video ad is played. */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup container;

    public void setAdContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getAdContainer() {
        return container;
    }
}
