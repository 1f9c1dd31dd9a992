/* Stand-in for play-services-ads (no registry here serves it): no ad is ever loaded; load calls
 * return and no callback comes, so the ad code runs and shows nothing. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FLUID = new AdSize(-3, -4);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
