/*
 * Pairs a ThemeInfo with its list position and an item type id. OnThemeItemClickListener compares
 * index with the fragment's appliedPosition to detect a real theme change.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.model.ItemInfo;

public class ThemeSelectFragment$MyThemeInfo extends ItemInfo
{
    final int index;
    final ThemeInfo themeInfo;

    public ThemeSelectFragment$MyThemeInfo(int typeId, ThemeInfo themeInfo, int index)
    {
        super(typeId);
        this.themeInfo = themeInfo;
        this.index = index;
    }
}
