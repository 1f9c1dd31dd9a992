/*
 * Toolbar menu listener that marks btnCustomBgAdapter as selected when the menu item with one
 * specific id is clicked.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class CustomizationActivity$2 implements Toolbar.OnMenuItemClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$2(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == 2131362237) {
            this.this$0.btnCustomBgAdapter.setSelected(true);
        }
        // Returning false reports the click as not handled, even for the matched item.
        return false;
    }
}
