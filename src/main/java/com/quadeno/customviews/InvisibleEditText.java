package com.quadeno.customviews;

import android.graphics.Canvas;
import android.widget.EditText;

/**
 * An {@link EditText} that draws nothing.
 */
public class InvisibleEditText extends EditText {
    /**
     * Protected and takes no context: it passes null to EditText, and only subclasses can call it.
     */
    protected InvisibleEditText() {
        super(null);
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
