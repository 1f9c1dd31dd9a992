package com.quadeno.labankey.search.functionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Adds nothing to ImageView. The constructors only forward to it, and layout inflation uses the
 * two-argument one.
 */
public class ImageViewThumb extends ImageView {

    public ImageViewThumb(Context context) {
        super(context);
    }

    public ImageViewThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewThumb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
