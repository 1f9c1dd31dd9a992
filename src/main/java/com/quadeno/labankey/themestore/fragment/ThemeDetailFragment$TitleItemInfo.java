/*
 * Wraps a Group as a list item whose type code is 2, the title-row type.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;

    class ThemeDetailFragment$TitleItemInfo extends ItemInfo {

        /**
         * The group this title row stands for, set in the constructor.
         */
        Group group;
        public ThemeDetailFragment$TitleItemInfo(Group group) {
            // item type of a title row
            super(2);

            this.group = group;
        }

    }
