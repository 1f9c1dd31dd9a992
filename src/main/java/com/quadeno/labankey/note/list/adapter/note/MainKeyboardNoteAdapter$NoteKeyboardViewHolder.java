/*
 * Row holder for the keyboard note list. It applies the adapter's scaled text size and indicator
 * dimensions once, at construction, and also styles the extra subviews of rows built with
 * hasMoreContent. Title and text color are applied to the content view, and any non-null click
 * listener is also set on the indicator.
 */
package com.quadeno.labankey.note.list.adapter.note;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.note.list.item.NoteViewHolder;

public class MainKeyboardNoteAdapter$NoteKeyboardViewHolder extends NoteViewHolder{
    public TextView contentView;
    public View indicatorView;

    /**
     * The constructor reads indicatorHeight, indicatorWidth and darkTheme from this adapter while
     * building the holder.
     */
    final MainKeyboardNoteAdapter adapter;
    public MainKeyboardNoteAdapter$NoteKeyboardViewHolder(MainKeyboardNoteAdapter adapter,
                                                          View v,
                                                          float textSize,
                                                          boolean hasMoreContent) {
        super(v);
        this.adapter = adapter;

        contentView = v.findViewById(R.id.note_content_sm);
        // COMPLEX_UNIT_PX treats textSize as raw pixels, which matches the scaled pixel value the
        // adapter passes in.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        indicatorView = v.findViewById(R.id.arrow_img);

        //resize indicatorview
        indicatorView.getLayoutParams().height = adapter.indicatorHeight;
        indicatorView.getLayoutParams().width = adapter.indicatorWidth;

        // Only rows with extra content look up the cs1, cs2 and cloud views, and dark-theme colors
        // are applied only inside this branch.
        if(hasMoreContent){
            TextView csub1 = v.findViewById(R.id.cs1);
            TextView csub2 = v.findViewById(R.id.cs2);
            csub1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            csub2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if(adapter.darkTheme) {
                int dark = v.getResources().getColor(R.color.dark_color);
                csub1.setTextColor(dark);
                csub2.setTextColor(dark);
                contentView.setTextColor(dark);

                ImageView cloudImg = v.findViewById(R.id.cloud_img);
                cloudImg.setColorFilter(dark);
            }
        }
    }

    @Override
    public final void setTitle(String text){
        contentView.setText(text);
    }

    @Override
    public final void setTextColor(int colorResource){
        super.setTextColor(colorResource);
        contentView.setTextColor(colorResource);
    }

    /**
     * Set a listener on the item; a non-null listener is also attached to the indicatorView.
     *
     * @param v The listener to attach.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener v){
        // A null listener is still passed to super for the item, but the indicator keeps whatever
        // listener it already had.
        super.setOnClickListener(v);

        if(v != null){
            indicatorView.setOnClickListener(v);
        }
    }
}
