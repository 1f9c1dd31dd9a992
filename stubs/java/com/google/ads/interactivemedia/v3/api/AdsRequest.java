/* Stand-in for the Google IMA SDK (no registry here serves it): the loader never answers a request,
 * so no video ad is played. */
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer container;

    public void setAdTagUrl(String url) {
        adTagUrl = url;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }
}
