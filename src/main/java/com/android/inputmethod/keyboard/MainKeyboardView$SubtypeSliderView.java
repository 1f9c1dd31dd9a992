/*
 * Draws a subtype carousel over the space key: the current subtype's name in the middle, the next
 * one to the left and the previous one to the right. Dragging shifts all three relative to the
 * first offset received. Each label shrinks and fades with its distance from the centre.
 * MainKeyboardView.onCodeRelease feeds offsets, isInGesture reads currentOffset to decide the
 * switch, and reset prepares the view for reuse.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;

class MainKeyboardView$SubtypeSliderView extends View {
    /**
     * Kept within plus or minus sliderWidth by setOffset.
     */
    int currentOffset;
    private String centerLabel;
    private String leftLabel;
    private String rightLabel;
    /**
     * Positions from the last frame, reused when the labels are not moved this frame.
     */
    private int centerPosition;
    private int leftEdgePosition;
    private int rightEdgePosition;
    final MainKeyboardView keyboardView;
    final int sliderWidth;
    final int sliderHeight;
    /**
     * -1 means no offset yet; the first offset becomes the origin, so the labels start centred.
     */
    private int initialOffset;
    private final TextPaint textPaint;

    public MainKeyboardView$SubtypeSliderView(MainKeyboardView view, Context context) {
        super(context);
        keyboardView = view;
        sliderWidth = view.spaceKey.width;
        sliderHeight = view.spaceKey.height;
        initialOffset = -1;
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        KeyboardView.applyTypeface(textPaint, Typeface.DEFAULT);
        textPaint.setTextSize(view.keyTextSize);
        textPaint.setColor(view.spacebarTextColor);
        textPaint.setAlpha(view.spacebarTextAlpha);
        textPaint.setAntiAlias(true);
    }

    /**
     * percent is the distance from the centre as a share of half the width. Up to 0.05, the label
     * is drawn at 1.475 times size and fully opaque. Below 1, size is (1 - percent) * 1.45 times
     * and alpha (1 - percent) * 240, hidden at 70 or less. At 1 or more, the label is not drawn.
     * Half width 200 and x 300 give 0.5, size 0.725 times and alpha 120.
     */
    private void drawLabel(Canvas canvas, TextPaint paint, String label, float descent, float y, int halfWidth, int top) {
        float percent = Math.abs(top - halfWidth) / ((float) halfWidth);
        final float keyTextSize = keyboardView.keyTextSize;
        if (percent <= 0.05f) {
            paint.setTextSize(keyTextSize * 1.475f);
            paint.setAlpha(0xFF);
        } else if (percent < 1.0f) {
            paint.setTextSize(Math.min(keyTextSize * 1.45f, Math.abs(1.0f - percent) * keyTextSize * 1.45f));
            int alpha  = (int) Math.min(0xFF, Math.abs(1.0f - percent) * 0xF0);
            if (alpha <= 70) {
                paint.setAlpha(0);
            } else {
                paint.setAlpha(alpha);
            }
        }
        if (percent < 1.0f) {
            canvas.drawText(label, top, y - descent, paint);
        }
    }

    private void drawLabels(Canvas canvas, TextPaint paint, float descent, float y, int halfWidth) {
        drawLabel(canvas, paint, centerLabel, descent, y, halfWidth, centerPosition);
        drawLabel(canvas, paint, leftLabel, descent, y, halfWidth, leftEdgePosition);
        drawLabel(canvas, paint, rightLabel, descent, y, halfWidth, rightEdgePosition);

        // Restores the base size that the next frame's measurements depend on.
        paint.setTextSize(keyboardView.keyTextSize);
    }

    /**
     * Clearing centerLabel makes onDraw look up the three subtype names again.
     */
    public final void reset() {
        centerLabel = null;
        currentOffset = 0;
        initialOffset = -1;
    }

    /**
     * With width 300, an offset of 450 becomes 300 and -500 becomes -300; the unclamped first
     * value still becomes the origin.
     */
    public final void setOffset(int offset) {
        currentOffset = offset;
        if (initialOffset == -1) {
            initialOffset = offset;
        }
        if (offset > sliderWidth)
            currentOffset = sliderWidth;
        if (currentOffset < -sliderWidth)
            currentOffset = -sliderWidth;
        invalidate();
    }

    /**
     * The background is enlarged by backgroundPadding and shifted so the content area starts at
     * 0,0; its bounds change only when the size does. The labels are then clipped to the slider.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        final MainKeyboardView keyboardView = this.keyboardView;
        final Rect backgroundPadding = keyboardView.backgroundPadding;
        // first draw the background
        int left = backgroundPadding.left;
        int right = backgroundPadding.right;
        int top = backgroundPadding.top;
        int bottom = backgroundPadding.bottom;
        int width = sliderWidth + left + right;
        int height = sliderHeight + top + bottom;

        int padding_y = -top;
        int padding_x = -left;

        Rect oldRect = keyboardView.subtypeSliderBackground.getBounds();
        if (width != oldRect.right || height != oldRect.bottom)
            keyboardView.subtypeSliderBackground.setBounds(0, 0, width, height);

        canvas.translate(padding_x, padding_y);
        keyboardView.subtypeSliderBackground.draw(canvas);
        canvas.translate(-padding_x, -padding_y);

        // then draw the text
        width = sliderWidth;
        height = sliderHeight;

        TextPaint paint = textPaint;
        int offset = currentOffset;
        canvas.clipRect(0, 0, width, height);

        // Labels are looked up once per slider session at the base text size so getSpaceLabel's
        // fit checks match.
        if (centerLabel == null) {
            paint.setTextSize(keyboardView.keyTextSize);
            InputMethodSubtype curSubtype = keyboardView.subtypeManager.getCurrentSubtype();
            centerLabel = keyboardView.getSpaceLabel(paint, curSubtype, width, true);
            InputMethodSubtype nextSubtype = keyboardView.subtypeManager.getNextSubtype();
            leftLabel = keyboardView.getSpaceLabel(paint, nextSubtype, width, true);
            InputMethodSubtype prevSubtype = keyboardView.subtypeManager.getPreviousSubtype();
            rightLabel = keyboardView.getSpaceLabel(paint, prevSubtype, width, true);
        }
        final float descent = paint.descent();
        final float textHeight = -paint.ascent() + descent;
        final float baseline = (textHeight / 2) + (height >> 1);
        paint.setColor(keyboardView.subtypeSliderTextColor);
        if (keyboardView.keyTypeface != null)
            KeyboardView.applyTypeface(paint, keyboardView.keyTypeface);

        int halfWidth = width >> 1;

        int centerLeft = halfWidth;
        // Spacing between neighbouring labels. For width 260, half is 130 and spacing 100, so a
        // drag of 50 puts the centre at 180, left at 80 and right at 280; the right label has
        // percent 1.15 and is not drawn.
        int xoffset = (int) (width / 2.6f);

        int l = centerLeft + offset - initialOffset;
        int leftLimit = l - xoffset;
        int rightLimit = l + xoffset;
        // Positions move only while the two neighbours straddle the centre; otherwise the last
        // positions stay.
        if (leftLimit < halfWidth && rightLimit > halfWidth) {
            this.leftEdgePosition = leftLimit;
            this.rightEdgePosition = rightLimit;
            // position of the label in the center of the screen
            if (Math.abs(l - halfWidth) <= keyboardView.sliderCenterTolerance) {
                this.centerPosition = halfWidth;
                drawLabels(canvas, paint, descent, baseline, halfWidth);
            } else {
                this.centerPosition = l;

                drawLabel(canvas, paint, centerLabel, descent, baseline, halfWidth, l);
                drawLabel(canvas, paint, leftLabel, descent, baseline, halfWidth, leftLimit);
                drawLabel(canvas, paint, rightLabel, descent, baseline, halfWidth, rightLimit);

                paint.setTextSize(keyboardView.keyTextSize);
            }
        } else {
            //outside the screenbounds
            drawLabels(canvas, paint, descent, baseline, halfWidth);
        }

        canvas.restore();
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Always the size of the space key, whatever the parent allows.
        setMeasuredDimension(sliderWidth, sliderHeight);
    }
}
