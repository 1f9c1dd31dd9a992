package com.quadeno.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EditText;

/**
 * An {@link EditText} that draws nothing.
 */
public class InvisibleEditText extends EditText {
    /**
     * Protected: only subclasses can call it.
     */
    protected InvisibleEditText(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Intentionally draws nothing.
    }

    @Override
    public void draw(Canvas canvas) {
        // Intentionally draws nothing.
    }
}
