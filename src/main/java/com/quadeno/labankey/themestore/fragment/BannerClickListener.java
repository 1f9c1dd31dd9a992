/*
 * Turns a banner tap into a launch of ThemeSectionActivity, passing the section to open as the
 * "extra_section_theme" extra. The action value set at construction picks that extra, and the
 * activity is read from the holder's fragment when the tap happens.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Intent;
import android.view.View;

import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;

public final class BannerClickListener implements View.OnClickListener {
    /**
     * Selects the section extra: 0, 1 and 2 pass themselves, and any other value passes 3.
     */
    public final int action;
    public final ThemeStoreFragment.BannerViewHolder holder;
    public BannerClickListener(ThemeStoreFragment.BannerViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Each branch builds the same intent and differs only in the extra, so an out-of-range
        // action such as 7 falls to the default and opens section 3.
        switch(action) {
            case 0: {
                Intent intent = new Intent(holder.fragment.activity, ThemeSectionActivity.class);
                intent.putExtra("extra_section_theme", 0);
                holder.fragment.activity.startActivity(intent);
            }
                break;
            case 1: {
                Intent intent = new Intent(holder.fragment.activity, ThemeSectionActivity.class);
                intent.putExtra("extra_section_theme", 1);
                holder.fragment.activity.startActivity(intent);
            }
                break;
            case 2: {
                Intent intent = new Intent(holder.fragment.activity, ThemeSectionActivity.class);
                intent.putExtra("extra_section_theme", 2);
                holder.fragment.activity.startActivity(intent);
            }
                break;
            default: {
                Intent intent = new Intent(holder.fragment.activity, ThemeSectionActivity.class);
                intent.putExtra("extra_section_theme", 3);
                holder.fragment.activity.startActivity(intent);
            }
                break;
        }
    }
}
