/*
 * One suggestion row: its display text plus the ItemInfo type id that chooses its view holder.
 */
package com.quadeno.labankey.themestore.activity;

import com.quadeno.labankey.themestore.model.ItemInfo;

class SearchThemeActivity$SearchSuggestionInfo extends ItemInfo {
    String text;
    public SearchThemeActivity$SearchSuggestionInfo(int typeId, String text) {
        super(typeId);
        this.text = text;
    }
}
