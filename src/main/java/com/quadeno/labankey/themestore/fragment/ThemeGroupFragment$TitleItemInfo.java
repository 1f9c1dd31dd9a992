/*
 * Header item for a theme group, holding the group it titles; the grid gives this view type two
 * spans.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;

class ThemeGroupFragment$TitleItemInfo extends ItemInfo {
    Group group;

    public ThemeGroupFragment$TitleItemInfo(Group group) {
        super(ThemeGroupFragment.TYPE_TITLE);
        this.group = group;
    }
}
