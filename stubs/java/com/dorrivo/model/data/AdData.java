/* Stand-in, written for the build, for AdData of the Dorrivo ads SDK (com.dorrivo): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.dorrivo.model.data;

import com.dorrivo.model.AdInfo;

import java.util.List;

/**
 * One ad of the ad server: the slot settings (adInfo), the html creative and its template, and
 * the urls to call on its events.
 */
public class AdData {
    public AdInfo adInfo;
    public Content content;
    public Template template;
    public List<String> trackingUrls;

    public AdData() {
    }

    public AdData(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** The creative as html. */
    public static class Content {
        public String html;
    }

    /** The page the creative is shown in. */
    public static class Template {
        public String html;
        public String mainHtml;
        public String extraHtml;
    }
}
