/*
 * Lists the bundled font asset paths and records which of them are marked as supported. The order
 * of fontPaths is the row order the font picker adapter relies on, and supportsFont answers from a
 * map filled once in the static block.
 */
package com.quadeno.labankey.themestore.customization;

import android.text.TextUtils;

import java.util.HashMap;

public class Fonts {
    /**
     * Maps a font path to its support flag; paths with no entry count as unsupported.
     */
    private static HashMap fontSupportMap = new HashMap();
    /**
     * Order matters: the font adapter treats index i of this array as row i, so new paths belong
     * at the end to keep existing rows in place.
     */
    public static final String[] fontPaths = {"", "fonts/roboto.ttf", "fonts/roboto_bold.ttf",
            "fonts/roboto_condensed.ttf", "fonts/roboto_thin.ttf", "fonts/roboto_italic.ttf",
            "fonts/roboto_slab.ttf", "fonts/times.ttf",
            "fonts/utm_flamenco.ttf", "fonts/comic.ttf", "fonts/cour.ttf",
            "fonts/gothic.ttf", "fonts/helvetica.otf", "fonts/san_francisco.otf",
            "fonts/oldenglish.ttf", "fonts/giddyup.otf", "fonts/jokerman.ttf",
            "fonts/lemonmilk.otf", "fonts/lobster.otf", "fonts/peace_sans.otf",
            "fonts/luxia.otf", "fonts/exodus.otf", "fonts/woodshop.otf",
            "fonts/aqua.ttf", "fonts/determination.otf", "fonts/moon.otf",
            "fonts/alice.ttf", "fonts/bubblegum.ttf", "fonts/college_block.otf",
            "fonts/gang_of_three.ttf", "fonts/minecrafter.ttf", "fonts/bungee_regular.ttf",
            "fonts/chalkduster.ttf", "fonts/pacifico_regular.ttf", "fonts/uvndoimoi.ttf",
            "fonts/uvndzungdakao.ttf", "fonts/uvnhoaky.ttf", "fonts/uvnmangtre.ttf",
            "fonts/uvnmautim1.ttf", "fonts/char.ttf", "fonts/space.ttf"};

    /**
     * Null or empty input is accepted outright; any other path needs an explicit true entry, so
     * both false entries and unknown paths return false.
     */
    public static boolean supportsFont(String font) {
        return TextUtils.isEmpty(font) ||
                fontSupportMap.get(font) !=null && (boolean)fontSupportMap.get(font);
    }

    static {
        // Only indices 0 to 3, 5 to 10, 12 and 13 map to true; index 4 gets no entry and therefore
        // reads as unsupported.
        fontSupportMap.put(fontPaths[0], true);
        fontSupportMap.put(fontPaths[1], true);
        fontSupportMap.put(fontPaths[2], true);
        fontSupportMap.put(fontPaths[3], true);
        fontSupportMap.put(fontPaths[5], true);
        fontSupportMap.put(fontPaths[6], true);
        fontSupportMap.put(fontPaths[7], true);
        fontSupportMap.put(fontPaths[8], true);
        fontSupportMap.put(fontPaths[9], true);
        fontSupportMap.put(fontPaths[10], true);
        // Index 11 is the one false entry inside the otherwise supported range.
        fontSupportMap.put(fontPaths[11], false);
        fontSupportMap.put(fontPaths[12], true);
        fontSupportMap.put(fontPaths[13], true);
        // From index 14 to the end of the array, every path is stored as false.
        fontSupportMap.put(fontPaths[14], false);
        fontSupportMap.put(fontPaths[15], false);
        fontSupportMap.put(fontPaths[16], false);
        fontSupportMap.put(fontPaths[17], false);
        fontSupportMap.put(fontPaths[18], false);
        fontSupportMap.put(fontPaths[19], false);
        fontSupportMap.put(fontPaths[20], false);
        fontSupportMap.put(fontPaths[21], false);
        fontSupportMap.put(fontPaths[22], false);
        fontSupportMap.put(fontPaths[23], false);
        fontSupportMap.put(fontPaths[24], false);
        fontSupportMap.put(fontPaths[25], false);
        fontSupportMap.put(fontPaths[26], false);
        fontSupportMap.put(fontPaths[27], false);
        fontSupportMap.put(fontPaths[28], false);
        fontSupportMap.put(fontPaths[29], false);
        fontSupportMap.put(fontPaths[30], false);
        fontSupportMap.put(fontPaths[31], false);
        fontSupportMap.put(fontPaths[32], false);
        fontSupportMap.put(fontPaths[33], false);
        fontSupportMap.put(fontPaths[34], false);
        fontSupportMap.put(fontPaths[35], false);
        fontSupportMap.put(fontPaths[36], false);
        fontSupportMap.put(fontPaths[37], false);
        fontSupportMap.put(fontPaths[38], false);
        fontSupportMap.put(fontPaths[39], false);
        fontSupportMap.put(fontPaths[40], false);
    }
}
