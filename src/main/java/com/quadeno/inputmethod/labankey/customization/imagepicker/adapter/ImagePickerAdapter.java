package com.quadeno.inputmethod.labankey.customization.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.ActionClickListener;
import com.quadeno.inputmethod.labankey.customization.imagepicker.common.BaseRecyclerViewAdapter;
import com.quadeno.inputmethod.labankey.customization.imagepicker.listener.OnImageSelectionListener;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of gallery pictures. One picture at a time is selected; the listener is told and
 * reads getSelectedImage.
 */
public class ImagePickerAdapter extends BaseRecyclerViewAdapter<ImagePickerAdapter.ImageViewHolder> {
    private final List<Image> images = new ArrayList<>();
    private final OnImageSelectionListener listener;
    private int selectedPosition = -1;

    public ImagePickerAdapter(Context context, OnImageSelectionListener listener) {
        super(context);
        this.listener = listener;
    }

    public final void setImages(List<Image> newImages) {
        images.clear();
        images.addAll(newImages);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final Image getSelectedImage() {
        return selectedPosition >= 0 && selectedPosition < images.size() ? images.get(selectedPosition) : null;
    }

    /** A tap on the picture at position: it becomes the selection. */
    public static void onImageClicked(ImagePickerAdapter adapter, Image image, int position) {
        int old = adapter.selectedPosition;
        adapter.selectedPosition = position;
        if (old >= 0) {
            adapter.notifyItemChanged(old);
        }
        adapter.notifyItemChanged(position);
        if (adapter.listener != null) {
            adapter.listener.onSelectionChanged();
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(getInflater().inflate(R.layout.imagepicker_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Image image = images.get(position);
        Glide.with(getContext()).load(image.getUri()).centerCrop().into(holder.imageView);
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new ActionClickListener(this, image, position, 3));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View selectedView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectedView = itemView.findViewById(R.id.view_alpha);
        }
    }
}
