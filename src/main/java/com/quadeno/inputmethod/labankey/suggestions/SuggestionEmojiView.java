/*
 * Draws either a scaled icon or a single line of text, centred in the padded area of a suggestion
 * cell. The icon wins whenever one is set, so setting text or clearing also drops the icon. The
 * icon's draw bounds and the text's bounds are measured lazily in onDraw and cached until the
 * content changes. Layout requests can be switched off between suspendLayout and resumeLayout.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

public class SuggestionEmojiView extends View {

    private Drawable icon;
    private String text;
    private Rect iconBounds;
    private Rect textBounds;

    /**
     * Centre alignment makes the x passed to drawText the horizontal middle of the text.
     */
    private final Paint textPaint = PaintBuilder.create()
            .antiAlias(true)
            .align(Paint.Align.CENTER)
            .build();

    private boolean layoutSuppressed;

    public SuggestionEmojiView(Context context) {
        super(context);
    }

    public SuggestionEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setIcon(final Drawable icon) {
        if (icon != this.icon) {
            this.icon = icon;
            this.iconBounds = null;
            invalidate();
        }
    }

    public final void setText(final String text) {
        // Text is compared by value, while the icon above is compared by reference, so setting an
        // equal value does not trigger a redraw.
        if (!TextUtils.equals(text, this.text)) {
            this.text = text;
            this.textBounds = null;
            // onDraw prefers the icon, so new text could not show unless the icon is cleared.
            this.icon = null;
            this.iconBounds = null;
            invalidate();
        }
    }

    public final void clear() {
        this.text = "";
        this.textBounds = null;
        this.icon = null;
        this.iconBounds = null;
        invalidate();
    }

    /**
     * This changes only the paint: cached text bounds stay as they are, and nothing is redrawn
     * until the next setText or clear.
     */
    public final void setTextSize(final int textSize) {
        textPaint.setTextSize(textSize);
    }

    public final void setTextColor(final int color) {
        textPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shift binds looser than + and -, so this is (top + height - bottom) / 2. For example,
        // padding 4 and 2 with height 40 gives 21.
        int centerY = getPaddingTop() + getHeight() - getPaddingBottom() >> 1;
        int centerX = getPaddingLeft() + getWidth() - getPaddingRight() >> 1;

        if (icon != null) {
            if (iconBounds == null) {
                iconBounds = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                // Icons are only shrunk to fit the padded width, keeping their aspect ratio. For
                // example, a 60x40 icon in a 48-wide area scales by 0.8 to 48x32, with each side
                // truncated to an int.
                if (iconBounds.width() > width) {
                    float scale = (float) width / iconBounds.width();
                    iconBounds.right *= scale;
                    iconBounds.bottom *= scale;
                }
            }

            int x = centerX - (iconBounds.width() >> 1);
            int y = centerY - (iconBounds.height() >> 1);

            // The translation is undone after drawing so later drawing on the shared canvas is not
            // offset.
            canvas.translate(x, y);
            icon.setBounds(iconBounds);
            icon.draw(canvas);
            canvas.translate(-x, -y);
        } else if (!TextUtils.isEmpty(text)) {
            if (textBounds == null) {
                textBounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }

            // The bounds are measured from the baseline. With top -20 and bottom 6 the height is
            // 26, so the baseline is centerY+13-6, and the glyphs span centerY-13 to centerY+13.
            canvas.drawText(text, centerX,
                    centerY + (textBounds.height() >> 1) - textBounds.bottom,
                    textPaint);
        }
    }

    @Override
    public void requestLayout() {
        if (!layoutSuppressed) {
            super.requestLayout();
        }
    }

    public final void suspendLayout() {
        this.layoutSuppressed = true;
    }

    public final void resumeLayout() {
        this.layoutSuppressed = false;
    }
}
