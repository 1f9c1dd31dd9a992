/*
 * Builds a fixed-size view that stretches a drawable over its clip bounds and draws the lines of
 * the simple_mode string over it in centered white text. The constructor does all sizing once: it
 * caps a share of the keyboard view's current size by resource maxima, finds the longest line, and
 * grows the text size to fit. onMeasure then reports exactly that size. If the keyboard view has
 * not been laid out yet, its width and height are 0, the content size becomes 0, and
 * hasContentSize lets callers detect this.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

public class SimpleShowCaseView extends View {
    private int lineCount;
    private int padding;
    private int contentWidth;
    private int contentHeight;
    private float textSize;
    private Paint paint;
    private Drawable icon;
    private String[] lines;
    private String text;
    private int maxLineIndex;

    public SimpleShowCaseView(Context context, View keyboardView) {
        super(context);

        Resources r = context.getResources();

        SettingsValues.initialize(context);
        float kbdw = keyboardView.getWidth();
        // Width share of the keyboard as a fraction, e.g. showcase_view_width 80 gives 0.8; a 1080
        // px keyboard then offers 864 px, and a max width of 600 caps contentWidth at 600 with a
        // padding of 30.
        float szw = r.getInteger(R.integer.showcase_view_width) / 100f;
        float bKbdw = kbdw * szw;

        // Height budget is half the keyboard's height, again capped by the resource maximum below.
        float kbdh = keyboardView.getHeight() * 0.5f;

        contentWidth = (int) Math.min(r.getInteger(R.integer.showcase_view_max_width), bKbdw);
        contentHeight = (int) Math.min(r.getInteger(R.integer.showcase_view_max_height), kbdh);
        padding = (int) (contentWidth * 0.05f);

        icon = r.getDrawable(R.drawable.showcase_fingerprint);
        text = r.getString(R.string.simple_mode);
        lines = text.split("\n");
        lineCount = lines.length;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        // Must run before fitTextSize, which reads maxLineIndex.
        findLongestLine();
        fitTextSize();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    /**
     * Picks the line with the most characters, keeping the earliest on a tie; a single-line text
     * stays at index 0.
     */
    private void findLongestLine() {
        maxLineIndex = 0;
        for (int i = 1; i < lineCount; i++) {
            if (lines[i].length() > lines[maxLineIndex].length()) {
                maxLineIndex = i;
            }
        }
    }

    /**
     * Starts at 10 and steps by 2 while the longest line is narrower than the content minus both
     * paddings and lineCount line heights stay under contentHeight / 1.25, e.g. 300 px and 3 lines
     * allow bounds under 80 px each; the size kept is the first one that reaches either limit.
     */
    private void fitTextSize() {
        String line = lines[maxLineIndex];
        textSize = 10f;
        paint.setTextSize(textSize);

        Rect textBound = new Rect();
        paint.getTextBounds(line, 0, line.length(), textBound);

        float lineHeightToAvContentHeightRatio = 1.25f;
        float expectedTotalLinesHeight = (float) contentHeight / lineHeightToAvContentHeightRatio;
        while (textBound.width() < contentWidth - (padding << 1) && textBound.height() * lineCount < expectedTotalLinesHeight) {
            textSize += 2f;
            paint.setTextSize(textSize);
            paint.getTextBounds(line, 0, line.length(), textBound);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = canvas.getClipBounds();

        // [1] renderImage
        icon.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        icon.draw(canvas);

        // [2] compute the starting x
        int startX = bounds.left + contentWidth / 2;

        // [3] compute the starting y
        int space = (int) ((paint.descent() * 4) / lineCount);
        int lineHeight = (int) (paint.descent() - paint.ascent() + space);
        int linesTotalHeight = lineCount * lineHeight;
        int interval = (contentHeight - linesTotalHeight) / 2;
        // Centers the text block in contentHeight measured up from the bottom, plus half a line
        // for the baseline: height 300, lineHeight 60 and 3 lines give bottom − 180 − 60 + 30,
        // i.e. bottom − 210.
        int startY = bounds.bottom - linesTotalHeight - interval + (lineHeight / 2);

        // [4] drawText
        for (String strLine : lines) {
            canvas.drawText(strLine, startX, startY, paint);
            // The float step is truncated back into the int baseline by the compound assignment.
            startY += paint.descent() - paint.ascent() + space;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for the size computed in the
        // constructor.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    /**
     * check if this object has contentWidth & contentHeight info
     *
     * @return whether both content width and content height are positive
     */
    public final boolean hasContentSize() {
        return contentWidth > 0 && contentHeight > 0;
    }
}
