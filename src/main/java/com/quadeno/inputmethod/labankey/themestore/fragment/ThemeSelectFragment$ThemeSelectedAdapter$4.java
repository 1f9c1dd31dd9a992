/*
 * Click listener for one theme row: it keeps the adapter and the row's ThemeInfo from construction
 * and, on any click of its view, hands both to the adapter's static showOptionsDialog so the
 * options shown belong to that row's theme.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

class ThemeSelectFragment$ThemeSelectedAdapter$4 implements View.OnClickListener {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    final ThemeInfo themeInfo;

    ThemeSelectFragment$ThemeSelectedAdapter$4(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this.adapter = adapter;
        this.themeInfo = themeInfo;
    }

    @Override
    public void onClick(View view) {
        ThemeSelectFragment$ThemeSelectedAdapter.showOptionsDialog(this.adapter, this.themeInfo);
    }
}
