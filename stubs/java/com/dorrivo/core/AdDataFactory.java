/* Stand-in, written for the build, for AdDataFactory of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.core;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.model.data.AdData;

import java.util.ArrayList;

/**
 * Turns a partner's native ad (AdInfo) into AdData the banner web views show: the config's
 * template pages with the ad's texts and images put in for the {{name}} marks. Without a
 * template the ad is drawn on a plain built-in page.
 */
public final class AdDataFactory {
    private static final AdDataFactory INSTANCE = new AdDataFactory();

    static final String PLAIN_PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<style>body{margin:0;font-family:sans-serif}img{max-width:100%}.t{font-weight:bold}"
            + ".c{display:inline-block;padding:4px 8px;background:#1e88e5;color:#fff}</style></head>"
            + "<body><img src=\"{{image}}\"><div class=\"t\">{{title}}</div><div>{{body}}</div>"
            + "<div class=\"c\">{{cta}}</div></body></html>";

    private AdDataFactory() {
    }

    public static AdDataFactory getInstance() {
        return INSTANCE;
    }

    /** Nothing to prepare: templates come with each config. */
    public static void initialize() {
    }

    public static AdData create(AdInfo adInfo, AdConfig2 config, ZAdsBannerSize size) {
        AdData data = new AdData(adInfo);
        data.template = new AdData.Template();
        ArrayList<String> pages = config != null && config.template != null ? config.template.html : null;
        data.template.mainHtml = fill(pages != null && pages.size() > 0 ? pages.get(0) : PLAIN_PAGE, adInfo);
        data.template.extraHtml = fill(pages != null && pages.size() > 1 ? pages.get(1) : "", adInfo);
        data.template.html = data.template.mainHtml;
        data.content = new AdData.Content();
        data.content.html = data.template.mainHtml;
        data.trackingUrls = adInfo != null ? adInfo.trackingUrls : null;
        return data;
    }

    public static AdData createAdData(AdInfo adInfo, AdConfig2 config, ZAdsBannerSize size) {
        return create(adInfo, config, size);
    }

    /** Puts the images the view cached (as local urls) in the {{image1}}..{{image3}} marks. */
    public static AdData addImages(AdData data, String image1, String image2, String image3) {
        if (data == null) {
            return null;
        }
        String[] images = {image1, image2, image3};
        for (int i = 0; i < images.length; i++) {
            String mark = "{{image" + (i + 1) + "}}";
            if (data.content != null && data.content.html != null) {
                data.content.html = data.content.html.replace(mark, images[i]);
            }
            if (data.template != null) {
                if (data.template.mainHtml != null) {
                    data.template.mainHtml = data.template.mainHtml.replace(mark, images[i]);
                }
                if (data.template.extraHtml != null) {
                    data.template.extraHtml = data.template.extraHtml.replace(mark, images[i]);
                }
                data.template.html = data.template.mainHtml;
            }
        }
        return data;
    }

    static String fill(String page, AdInfo info) {
        if (page == null || info == null) {
            return page;
        }
        return page.replace("{{title}}", plain(info.title != null ? info.title : info.headline))
                .replace("{{body}}", plain(info.body != null ? info.body : info.description))
                .replace("{{cta}}", plain(info.callToAction != null ? info.callToAction : info.actionLabel))
                .replace("{{image}}", plain(info.imageUrl))
                .replace("{{icon}}", plain(info.iconUrl));
    }

    /** Text as html: null is empty, markup characters are escaped. */
    private static String plain(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
