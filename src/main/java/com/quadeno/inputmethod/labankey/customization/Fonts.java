/*
 * Lists the bundled font asset paths in fixed array slots and records, per path, whether it is
 * supported. isFontSupported looks a path up in that table by exact string match. Null or empty
 * input counts as supported without a lookup, and a path with no table entry counts as
 * unsupported.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.text.TextUtils;

import java.util.HashMap;

public class Fonts {
    /**
     * Keys must equal the strings in fontPaths exactly, because lookups are by string and not by
     * index.
     */
    private static HashMap<String, Boolean> fontSupport = new HashMap();
    /**
     * Filled once in the static block; the array is public, so its slots act as stable font
     * indexes.
     */
    public static final String[] fontPaths;


    static {
        String[] paths = new String[41];
        paths[0] = "";
        paths[1] = "fonts/roboto.ttf";
        paths[2] = "fonts/roboto_bold.ttf";
        paths[3] = "fonts/roboto_condensed.ttf";
        paths[4] = "fonts/roboto_thin.ttf";
        paths[5] = "fonts/roboto_italic.ttf";
        paths[6] = "fonts/roboto_slab.ttf";
        paths[7] = "fonts/times.ttf";
        paths[8] = "fonts/utm_flamenco.ttf";
        paths[9] = "fonts/comic.ttf";
        paths[10] = "fonts/cour.ttf";
        paths[11] = "fonts/gothic.ttf";
        paths[12] = "fonts/helvetica.otf";
        paths[13] = "fonts/san_francisco.otf";
        paths[14] = "fonts/oldenglish.ttf";
        paths[15] = "fonts/giddyup.otf";
        paths[16] = "fonts/jokerman.ttf";
        paths[17] = "fonts/lemonmilk.otf";
        paths[18] = "fonts/lobster.otf";
        paths[19] = "fonts/peace_sans.otf";
        paths[20] = "fonts/luxia.otf";
        paths[21] = "fonts/exodus.otf";
        paths[22] = "fonts/woodshop.otf";
        paths[23] = "fonts/aqua.ttf";
        paths[24] = "fonts/determination.otf";
        paths[25] = "fonts/moon.otf";
        paths[26] = "fonts/alice.ttf";
        paths[27] = "fonts/bubblegum.ttf";
        paths[28] = "fonts/college_block.otf";
        paths[29] = "fonts/gang_of_three.ttf";
        paths[30] = "fonts/minecrafter.ttf";
        paths[31] = "fonts/bungee_regular.ttf";
        paths[32] = "fonts/chalkduster.ttf";
        paths[33] = "fonts/pacifico_regular.ttf";
        paths[34] = "fonts/uvndoimoi.ttf";
        paths[35] = "fonts/uvndzungdakao.ttf";
        paths[36] = "fonts/uvnhoaky.ttf";
        paths[37] = "fonts/uvnmangtre.ttf";
        paths[38] = "fonts/uvnmautim1.ttf";
        paths[39] = "fonts/char.ttf";
        paths[40] = "fonts/space.ttf";
        fontPaths = paths;
        // The map marks the paths at indexes 11 and 14 through 40 false, and the other listed
        // paths true.
        fontSupport.put(fontPaths[0], Boolean.valueOf(true));
        fontSupport.put(fontPaths[1], Boolean.valueOf(true));
        fontSupport.put(fontPaths[2], Boolean.valueOf(true));
        fontSupport.put(fontPaths[3], Boolean.valueOf(true));
        fontSupport.put(fontPaths[5], Boolean.valueOf(true));
        fontSupport.put(fontPaths[6], Boolean.valueOf(true));
        fontSupport.put(fontPaths[7], Boolean.valueOf(true));
        fontSupport.put(fontPaths[8], Boolean.valueOf(true));
        fontSupport.put(fontPaths[9], Boolean.valueOf(true));
        fontSupport.put(fontPaths[10], Boolean.valueOf(true));
        fontSupport.put(fontPaths[11], Boolean.valueOf(false));
        fontSupport.put(fontPaths[12], Boolean.valueOf(true));
        fontSupport.put(fontPaths[13], Boolean.valueOf(true));
        fontSupport.put(fontPaths[14], Boolean.valueOf(false));
        fontSupport.put(fontPaths[15], Boolean.valueOf(false));
        fontSupport.put(fontPaths[16], Boolean.valueOf(false));
        fontSupport.put(fontPaths[17], Boolean.valueOf(false));
        fontSupport.put(fontPaths[18], Boolean.valueOf(false));
        fontSupport.put(fontPaths[19], Boolean.valueOf(false));
        fontSupport.put(fontPaths[20], Boolean.valueOf(false));
        fontSupport.put(fontPaths[21], Boolean.valueOf(false));
        fontSupport.put(fontPaths[22], Boolean.valueOf(false));
        fontSupport.put(fontPaths[23], Boolean.valueOf(false));
        fontSupport.put(fontPaths[24], Boolean.valueOf(false));
        fontSupport.put(fontPaths[25], Boolean.valueOf(false));
        fontSupport.put(fontPaths[26], Boolean.valueOf(false));
        fontSupport.put(fontPaths[27], Boolean.valueOf(false));
        fontSupport.put(fontPaths[28], Boolean.valueOf(false));
        fontSupport.put(fontPaths[29], Boolean.valueOf(false));
        fontSupport.put(fontPaths[30], Boolean.valueOf(false));
        fontSupport.put(fontPaths[31], Boolean.valueOf(false));
        fontSupport.put(fontPaths[32], Boolean.valueOf(false));
        fontSupport.put(fontPaths[33], Boolean.valueOf(false));
        fontSupport.put(fontPaths[34], Boolean.valueOf(false));
        fontSupport.put(fontPaths[35], Boolean.valueOf(false));
        fontSupport.put(fontPaths[36], Boolean.valueOf(false));
        fontSupport.put(fontPaths[37], Boolean.valueOf(false));
        fontSupport.put(fontPaths[38], Boolean.valueOf(false));
        fontSupport.put(fontPaths[39], Boolean.valueOf(false));
        fontSupport.put(fontPaths[40], Boolean.valueOf(false));
    }

    public static boolean isFontSupported(String fontPath) {
        boolean supported = true;
        // TextUtils.isEmpty is true for both null and "", so both return true before the map is
        // consulted.
        if (TextUtils.isEmpty(fontPath)) {
            return true;
        }
        // A missing entry and a false entry both give false.
        if (fontSupport.get(fontPath) == null || !fontSupport.get(fontPath).booleanValue()) {
            supported = false;
        }
        return supported;
    }
}
