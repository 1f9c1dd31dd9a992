/*
 * Click listener that opens the theme preview activity for the package name of the ThemeInfo
 * captured at construction, using the fragment's hosting activity to launch it.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;

class ThemeSelectFragment$ThemeSelectedAdapter$2 implements View.OnClickListener
{
    private ThemeSelectFragment$ThemeSelectedAdapter adapter;
    private ThemeInfo themeInfo;
    
    ThemeSelectFragment$ThemeSelectedAdapter$2(final ThemeSelectFragment$ThemeSelectedAdapter adapter, final ThemeInfo themeInfo) {
        super();
        this.adapter = adapter;
        this.themeInfo = themeInfo;
    }
    
    @Override
    public void onClick(final View view) {
        // The clicked view is ignored, so every click on this listener previews the same theme.
        ThemePreviewActivity.start(this.adapter.fragment.getActivity(), this.themeInfo.packageName);
    }
}
