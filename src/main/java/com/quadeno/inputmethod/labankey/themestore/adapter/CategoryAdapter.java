/*
 * Lists theme store categories, each shown as a title over a preview image loaded from the
 * category's image URL. A tap on a row logs a counter event and opens the full theme list for that
 * category, using its group id and title together with the category themes URL.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.labankey.themestore.model.Category;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * The list is used as passed in and is never copied, so changes made elsewhere appear only
     * after the adapter is notified.
     */
    private ArrayList<Category> categories;
    Activity activity;

    public CategoryAdapter(Activity activity, ArrayList<Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Holders are built with this adapter because the holder reads the activity's resources to
        // style its title.
        return new CategoryViewHolder(CategoryAdapter.this, inflater.inflate(R.layout.theme_store_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The category is captured by the click listener at bind time, so a recycled row always
        // opens the category it is currently showing.
        final Category category = categories.get(position);
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;

        holder.titleView.setText(category.getTitle());
        // The image is loaded asynchronously into the preview view.
        ImageUtils.with(activity).load(category.getImageUrl())
                .into(holder.previewImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap is counted under "lbk_cate" before the category's themes are opened by
                // id and name from the category URL.
                CounterLogger.count(activity, "lbk_cate");
                ThemeFullActivity.start(activity, category.getGroupId(), category.getTitle(), StoreApi$ThemeStore.categoryThemesUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
