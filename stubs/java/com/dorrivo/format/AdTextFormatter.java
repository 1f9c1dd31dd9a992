/* Stand-in, written for the build, for AdTextFormatter of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.format;

import com.dorrivo.ads.ZAdsBannerSize;

/**
 * Shortens partner ad texts so they fit the banner they are shown in; a null text stays null.
 */
public final class AdTextFormatter {
    private AdTextFormatter() {
    }

    public static String formatCallToAction(ZAdsBannerSize size, String text) {
        return cut(text, 20);
    }

    public static String formatTitle(ZAdsBannerSize size, String text) {
        return cut(text, size == ZAdsBannerSize.MEDIUM_RECTANGLE || size == ZAdsBannerSize.FULL_PAGE ? 50 : 30);
    }

    public static String formatHeadline(ZAdsBannerSize size, String text) {
        return formatTitle(size, text);
    }

    public static String formatBody(ZAdsBannerSize size, String text) {
        return cut(text, size == ZAdsBannerSize.MEDIUM_RECTANGLE || size == ZAdsBannerSize.FULL_PAGE ? 120 : 60);
    }

    public static String formatDescription(ZAdsBannerSize size, String text) {
        return formatBody(size, text);
    }

    public static String formatDetail(ZAdsBannerSize size, String text) {
        return formatBody(size, text);
    }

    private static String cut(String text, int max) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.length() <= max ? text : text.substring(0, max - 3) + "...";
    }
}
