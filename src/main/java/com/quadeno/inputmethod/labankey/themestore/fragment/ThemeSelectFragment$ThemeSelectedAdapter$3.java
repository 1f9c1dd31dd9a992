/*
 * Click listener that ignores the clicked view and shows the adapter's info dialog through a
 * static call, passing the fragment's context.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

class ThemeSelectFragment$ThemeSelectedAdapter$3 implements View.OnClickListener
{
    private ThemeSelectFragment$ThemeSelectedAdapter adapter;
    
    ThemeSelectFragment$ThemeSelectedAdapter$3(final ThemeSelectFragment$ThemeSelectedAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        ThemeSelectFragment$ThemeSelectedAdapter.showInfoDialog(this.adapter.fragment.getContext());
    }
}
