/*
 * Click listener that opens the theme preview screen. onClick passes the fragment's host activity
 * and the package name of the ThemeInfo captured at construction to
 * ThemePreviewActivity.launchWithThemeId, so each instance always previews the same theme.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;

class NewThemeSelectFragment$ThemeSelectedAdapter$2 implements View.OnClickListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    final ThemeInfo val$themeInfo;

    NewThemeSelectFragment$ThemeSelectedAdapter$2(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this$1 = adapter;
        val$themeInfo = themeInfo;
    }

    @Override
    public void onClick(View view) {
        ThemePreviewActivity.launchWithThemeId(this$1.fragment.getActivity(), val$themeInfo.packageName);
    }
}
