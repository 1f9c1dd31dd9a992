/*
 * Callback for the unshare request. On success it drops the theme from the list, notifies the
 * RecyclerView and deletes the local copy; on failure it only logs.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ResponseListener;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;

class MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$2 implements ResponseListener {
    private MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder holder;
    private SharedThemeInfo info;

    MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder$2(MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder holder, SharedThemeInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void onSuccess(Object result) {
        // The index is taken before removal because indexOf returns -1 once the theme is gone. A
        // -1 here means the theme was not listed, and then no notification is sent.
        int position = holder.parentAdapter.fragment.adapter.getThemes().indexOf(info);
        holder.parentAdapter.fragment.adapter.getThemes().remove(info);
        if (position >= 0) {
            holder.parentAdapter.notifyItemRemoved(position);
        }
        // The local record is deleted by themeId even when the theme was not in the list.
        CustomizationDb.getInstance(holder.parentAdapter.fragment.getActivity()).customThemes.deleteTheme(info.themeId);
    }

    @Override
    public final void onFailure(Exception error) {
        error.printStackTrace();
    }
}
