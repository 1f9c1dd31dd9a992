/*
 * Banner sizes, each mapped to a short string code by an array indexed by ordinal, so the array
 * order must match the constants.
 */
package com.dorrivo.ads;

/**
 * Banner size types
 */
public enum ZAdsBannerSize {

    R31_RECTANGLE,

    R169_RECTANGLE,

    MEDIUM_RECTANGLE,

    FULL_PAGE;

    private static final String[] ARRAYS = { "r31rect", "r169rect", "medium", "fullpage" };
    public static String toString(ZAdsBannerSize slot) {
        return ARRAYS[slot.ordinal()];
    }

}
