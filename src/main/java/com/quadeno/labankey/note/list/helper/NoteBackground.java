/*
 * Maps a note's background index to the drawable and the text colour used to draw it. The three
 * arrays are parallel tables sharing one index, from 0 to 5.
 */
package com.quadeno.labankey.note.list.helper;

import android.graphics.Color;

import com.quadeno.inputmethod.labankey.R;

public class NoteBackground {
    public static final int[] backgroundResIds = new int[]{
            R.drawable.bg_note_1,
            R.drawable.bg_note_2,
            R.drawable.bg_note_3,
            R.drawable.bg_note_4,
            R.drawable.bg_note_5,
            R.drawable.bg_note_6
    };

    public static final int[] viewIds = new int[]{
            R.id.bg1,
            R.id.bg2,
            R.id.bg3,
            R.id.bg4,
            R.id.bg5,
            R.id.bg6
    };

    /** The color swatches of the note popup menu, in color-index order. */
    public static final int[] nameResIds = new int[]{
            R.id.note_menu_image_purple,
            R.id.note_menu_image_blue,
            R.id.note_menu_image_green,
            R.id.note_menu_image_yellow,
            R.id.note_menu_image_pink,
            R.id.note_menu_image_orange
    };

    public static final int[] colors = new int[]{
            R.color.bg_1,
            R.color.bg_2,
            R.color.bg_3,
            R.color.bg_4,
            R.color.bg_5,
            R.color.bg_6
    };

    /**
     * An index past the end falls back to the first drawable. A negative index is not guarded, so
     * callers must pass 0 or more.
     */
    public static int getBackgroundResource(int index) {
        return index < backgroundResIds.length ? backgroundResIds[index] : backgroundResIds[0];
    }

    /**
     * Indexes 0 and 1 get one fixed colour and 2 to 5 get another. Any other index, including
     * negative ones, gets the final fallback colour.
     */
    public static int getTextColor(int index) {
        switch (index) {
            case 0:
            case 1:
                return Color.parseColor("#8D8D8D");

            case 2:
            case 3:
            case 4:
            case 5:
                return Color.parseColor("#ffffff");

        }
        return Color.parseColor("#000000");
    }
}
