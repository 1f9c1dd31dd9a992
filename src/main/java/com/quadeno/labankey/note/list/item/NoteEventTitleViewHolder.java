package com.quadeno.labankey.note.list.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class NoteEventTitleViewHolder extends NoteViewHolder {
    private ImageView iconView;
    private TextView titleView;

    public NoteEventTitleViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.quick_copy_item_icon);
        titleView = (TextView) itemView.findViewById(R.id.quick_copy_item_title);
    }

    /** Same row with the title at the given size in pixels (the keyboard list scales it). */
    public NoteEventTitleViewHolder(View itemView, float titleTextSize) {
        this(itemView);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    }

    @Override
    public final void setTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }

    /**
     * The icon is shown and replaced only when the file exists. Otherwise the bitmap is cleared
     * and a recycled holder keeps its previous icon visibility.
     */
    @Override
    public final void setImagePath(String imagePath) {
        super.setImagePath(imagePath);

        File event_image = new File(imagePath);
        if(event_image.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(event_image.getAbsolutePath());
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageBitmap(null);
        }
    }
}
