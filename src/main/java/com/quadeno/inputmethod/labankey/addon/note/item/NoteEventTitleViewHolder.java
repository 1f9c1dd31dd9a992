/*
 * A list row for a note event that shows a title and an optional image loaded from a file path.
 * The title size is set once, in pixels, when the holder is built. The image and title are then
 * set through the NoteViewHolder hooks.
 */
package com.quadeno.inputmethod.labankey.addon.note.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.R;

import java.io.File;

public class NoteEventTitleViewHolder extends NoteViewHolder {

    private ImageView imageView;
    private TextView titleView;

    public NoteEventTitleViewHolder(@NonNull View itemView, float defaultFontSize) {
        super(itemView);

        imageView = itemView.findViewById(R.id.item_note_brief_image);
        titleView = itemView.findViewById(R.id.item_note_brief_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
    }

    /**
     * A missing file clears the image and leaves the image view's visibility unchanged. A file
     * that fails to decode gives a null bitmap, which clears the image too.
     */
    @Override
    public void showImage(String mPath) {
        File imgFile = new File(mPath);
        if (imgFile.exists()) {
            // Decoding runs on the calling thread and reads the whole file at full resolution.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void setTitle(String title) {
        // Null and empty titles both show as an empty string, so a reused row never keeps an
        // earlier title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }
}
