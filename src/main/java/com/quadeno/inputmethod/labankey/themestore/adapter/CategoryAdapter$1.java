/*
 * Click listener bound to one category; it opens the full theme list for that category in
 * ThemeFullActivity, passing the category's name, its image URL and the category-themes source.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.model.Category;

class CategoryAdapter$1 implements View.OnClickListener {
    private CategoryAdapter adapter;
    private Category category;

    CategoryAdapter$1(CategoryAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        // The adapter's activity is read when the click happens and serves as the launching
        // context.
        ThemeFullActivity.startLabanThemes(adapter.activity, category.getName(),
                category.getImageUrl(), StoreApi$ThemeStore.CATEGORY_THEMES);
    }
}
