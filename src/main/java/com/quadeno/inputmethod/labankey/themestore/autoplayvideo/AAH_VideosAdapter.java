/*
 * A base RecyclerView adapter that routes holder creation and binding to createCustomViewHolder
 * and bindCustomViewHolder, typed to AAH_CustomViewHolder, for subclasses to override. Whenever a
 * holder is recycled or detached from the window, its video view is reset and invalidated before
 * the superclass runs. As written it reports one view type and zero items, so a subclass must
 * override getItemCount for any row to show.
 */
package com.quadeno.inputmethod.labankey.themestore.autoplayvideo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The parent adapter for auto play videos.
 */
public class AAH_VideosAdapter extends RecyclerView.Adapter {

    /*
     * RecyclerView.Adapter Methods
     */

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast throws ClassCastException if a holder that is not an AAH_CustomViewHolder
        // reaches this adapter.
        bindCustomViewHolder((AAH_CustomViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final AAH_CustomViewHolder castedHolder = (AAH_CustomViewHolder) holder;
        // Holders without a video image are passed to the superclass untouched.
        if (castedHolder != null && castedHolder.getVideoImage() != null) {
            castedHolder.getVideoImage().getVideoView().reset();
            castedHolder.getVideoImage().getVideoView().invalidate();
        }
        super.onViewRecycled(castedHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detaching happens as a row scrolls off screen, which can be before it is recycled, so
        // the video view is reset here as well.
        final AAH_CustomViewHolder castedHolder = (AAH_CustomViewHolder) holder;
        if (castedHolder != null && castedHolder.getVideoImage() != null) {
            castedHolder.getVideoImage().getVideoView().reset();
            castedHolder.getVideoImage().getVideoView().invalidate();
        }
        super.onViewDetachedFromWindow(castedHolder);
    }

    @Override
    public int getItemCount() {
        // Zero rows are shown unless a subclass overrides this.
        return 0;
    }

    /*
     * AAH_VideosAdapter Methods
     */

    public AAH_CustomViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // Default holder wrapping an empty view
        return new AAH_CustomViewHolder(new View(parent.getContext()));
    }

    /**
     * Empty by default, so the default holders stay blank.
     */
    public void bindCustomViewHolder(AAH_CustomViewHolder holder, int position) {

    }
}
