package com.adcolony.sdk;

/**
 * Ad view sizes.
 */
public class AdColonyAdSize
{
    /**
     * A banner ad size for 320x50px (w * h).
     */
    static final AdColonyAdSize d  = new AdColonyAdSize(320, 50);

    /**
     * A medium rectangle ad size for 300x250px (w * h).
     */
    public static final AdColonyAdSize c = new AdColonyAdSize(300, 250);

    int a   = 0;
    int b  = 0;

    /**
     * Private, so the two constants above are the only instances.
     */
    private AdColonyAdSize(int width, int height)
    {
        // For example, c holds a = 300 and b = 250.
        this.a = width;
        this.b = height;
    }
}
