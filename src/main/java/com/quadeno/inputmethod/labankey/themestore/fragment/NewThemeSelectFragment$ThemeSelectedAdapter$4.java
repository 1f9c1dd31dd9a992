/*
 * Click listener bound to one ThemeInfo that, on tap, passes the adapter and that theme to the
 * adapter's static access$2700. The theme acted on is the one captured at construction.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

class NewThemeSelectFragment$ThemeSelectedAdapter$4 implements View.OnClickListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    final ThemeInfo val$themeInfo;

    NewThemeSelectFragment$ThemeSelectedAdapter$4(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this$1 = adapter;
        val$themeInfo = themeInfo;
    }

    @Override
    public void onClick(View view) {
        NewThemeSelectFragment$ThemeSelectedAdapter.access$2700(this$1, val$themeInfo);
    }
}
