/*
 * Holds a row's view type and its index into themeInfos or promotedThemes.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

class ToolbarThemeAdapter$ItemInfo {
    int position;
    int type;

    ToolbarThemeAdapter$ItemInfo(int type, int position) {
        super();
        this.type = type;
        this.position = position;
    }
}
