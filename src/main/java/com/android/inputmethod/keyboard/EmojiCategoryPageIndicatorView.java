/*
 * Draws a horizontal bar that marks which emoji category page is shown and how far a swipe has
 * moved it. A caller passes the page count, the page and a fractional offset to setPosition, which
 * stores them and invalidates the view so onDraw repaints. setColors replaces the bar colour that
 * the constructor loaded from resources.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmojiCategoryPageIndicatorView extends LinearLayout {
    private final Paint paint = new Paint();
    private int pageCount = 0;
    private int currentPage = 0;
    private float pageOffset = 0.0f;

    public EmojiCategoryPageIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiCategoryPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.color_emoji_category_page_indicator_view_0042));
    }

    public final void setColors(int indicatorColor, int backgroundColor) {
        paint.setColor(indicatorColor);
        setBackgroundColor(backgroundColor);
    }

    public final void setPosition(int pageCount, int currentPage, float pageOffset) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        this.pageOffset = pageOffset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // With one page or none there is nothing to mark, so the canvas is only cleared to
        // transparent.
        if (pageCount <= 1) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            final float height = getHeight();
            final float width = (float) getWidth() / pageCount;
            // Each page gets width/pageCount pixels and the bar slides by the offset. For a width
            // of 600, 4 pages, page 1 and offset 0.5, each page is 150 wide and dx is 225, so the
            // bar spans 225 to 375 and covers the top 66% of the height.
            final float dx = currentPage * width + pageOffset * width;
            canvas.drawRect(dx, 0, dx + width, height * 0.66f, paint);
        }
    }
}
