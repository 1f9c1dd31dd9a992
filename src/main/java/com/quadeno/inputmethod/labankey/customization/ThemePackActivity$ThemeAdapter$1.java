/*
 * Click handler for a section header that toggles the whole section. A tap adds every theme of the
 * section not yet selected; a tap when all are already selected removes them all. The grid is then
 * redrawn so each selected mark matches selectedThemes.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

class ThemePackActivity$ThemeAdapter$1 implements View.OnClickListener {
    final ThemePackActivity$ThemeAdapter adapter;
    final String sectionTitle;

    ThemePackActivity$ThemeAdapter$1(ThemePackActivity$ThemeAdapter adapter, String sectionTitle) {
        this.adapter = adapter;
        this.sectionTitle = sectionTitle;
    }

    public void onClick(View view) {
        boolean hasNew = false;

        // hasNew records whether anything was added; e.g. in a section of three with two selected,
        // the third is added and the removal pass is skipped.
        for (ThemeInfo themeInfo : this.adapter.activity.themesBySection.get(this.sectionTitle)) {
            if (!this.adapter.activity.selectedThemes.contains(themeInfo)) {
                hasNew = true;
                this.adapter.activity.selectedThemes.add(themeInfo);
            }
        }

        // Nothing new to select in this section: tapping the header deselects it all.
        if (!hasNew) {
            for (ThemeInfo themeInfo : this.adapter.activity.themesBySection.get(this.sectionTitle)) {
                this.adapter.activity.selectedThemes.remove(themeInfo);
            }
        }

        if (this.adapter.activity.themeAdapter != null) {
            this.adapter.activity.themeAdapter.notifyDataSetChanged();
        }

    }
}
