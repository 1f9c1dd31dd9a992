/*
 * Draws and handles one strip key. onDraw paints the stored background in the pressed or empty
 * state, then the centered label with an optional stroke pass, then an optional right-aligned
 * hint. A touch down presses the key and posts a delayed show-preview message; a touch up releases
 * it, posts this view as a Runnable that sends the input, and posts a delayed dismissal. The
 * owning strip must set stripView and the background before touches or drawing.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;

public class EmojiStripView$KeyView extends View implements Runnable {
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE_SET = new int[0];
    private final EmojiStripView$KeyView$KeyViewHandler handler;
    final Paint textPaint;
    final Paint strokePaint;
    String label;
    private int code;
    private String hintLabel;
    /**
     * Cached label bounds, cleared whenever the label changes and recomputed on the next draw.
     */
    private Rect textBounds;

    /**
     * Padding of the key background drawable, subtracted from the view padding so the drawable
     * extends over its own padding.
     */
    final Rect backgroundPadding;
    int textColor;
    float textSize;
    int hintColor;
    float hintTextSize;
    float strokeSize;
    int strokeColor;

    /**
     * Selects how run() sends input: the label text when true, or the label's first code point
     * when false.
     */
    boolean isTextKey;
    private int[] stateSet;
    private Drawable background;
    private final KeyLogger keyLogger;
    EmojiStripView stripView;
    KeyboardActionListener listener;
    private boolean isDrawEnabled;

    public EmojiStripView$KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PaintBuilder.PaintHolder paintHolder = PaintBuilder.newHolder();
        paintHolder.antiAlias();
        textPaint = paintHolder.getPaint();
        paintHolder = PaintBuilder.newHolder();
        paintHolder.style(Paint.Style.STROKE);
        paintHolder.antiAlias();
        strokePaint = paintHolder.getPaint();
        isTextKey = false;
        backgroundPadding = new Rect();
        stateSet = EMPTY_STATE_SET;
        keyLogger = KeyLogger.getInstance();
        handler = new EmojiStripView$KeyView$KeyViewHandler(this);
        isDrawEnabled = true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The background bounds grow by backgroundPadding: a view padding of 6 and a background
        // padding of 2 give an inset of 4.
        int paddingLeft = getPaddingLeft() - backgroundPadding.left;
        int paddingTop = getPaddingTop() - backgroundPadding.top;
        int paddingRight = getPaddingRight() - backgroundPadding.right;
        int paddingBottom = getPaddingBottom() - backgroundPadding.bottom;
        int contentHeight = height - paddingTop - paddingBottom;
        int contentWidth = width - paddingLeft - paddingRight;
        int centerY = paddingTop + (contentHeight >> 1);
        int centerX = paddingLeft + (contentWidth >> 1);
        background.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        background.setState(stateSet);
        background.draw(canvas);
        if (!TextUtils.isEmpty(label) && isDrawEnabled) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (textBounds == null) {
                textBounds = new Rect();
                textPaint.getTextBounds(label, 0, label.length(), textBounds);
            }
            // Non-text keys with a positive stroke size get an outline pass, drawn first so the
            // fill paints over it.
            if (!isTextKey && strokeSize > 0) {
                strokePaint.setTextSize(textSize);
                strokePaint.setTextAlign(Paint.Align.CENTER);
                // The baseline centers the text bounds vertically: bounds top -30 and bottom 6
                // give height 36 and baseline centerY + 18 - 6, so the glyphs span centerY - 18 to
                // centerY + 18.
                canvas.drawText(label, centerX, centerY + (textBounds.height() >> 1) - textBounds.bottom, strokePaint);
            }
            canvas.drawText(label, centerX, centerY + (textBounds.height() >> 1) - textBounds.bottom, textPaint);
        }
        if (!TextUtils.isEmpty(hintLabel) && isDrawEnabled) {
            textPaint.setColor(hintColor);
            textPaint.setTextSize(hintTextSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // The hint is right-aligned, inset from the right edge by keyMinHeight, and
            // subtracting the negative ascent puts its text top keyMinWidth below the content top.
            canvas.drawText(hintLabel, (float) paddingLeft + contentWidth - stripView.keyMinHeight, paddingTop + stripView.keyMinWidth - textPaint.ascent(), textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        int pointerID = me.getPointerId(me.getActionIndex());
        // getAction is not masked, so the pointer-down or pointer-up of an extra finger matches no
        // case and returns false.
        switch (me.getAction()) {
            default:
                return false;
            case MotionEvent.ACTION_DOWN:
                stripView.isScrolling = false;
                stateSet = PRESSED_STATE_SET;
                postInvalidate();
                Message msg = handler.obtainMessage(0);
                msg.arg1 = pointerID;
                // The preview shows 80 ms after the press and the dismissal runs 90 ms after the
                // release, so even an instant tap shows its preview before dismissing it.
                handler.sendMessageDelayed(msg, 80L);

                if (stripView.feedbackManager != null) {
                    stripView.feedbackManager.onFeedback(97);
                }
                return true;
            case MotionEvent.ACTION_UP:
                stateSet = EMPTY_STATE_SET;
                postInvalidate();
                if (listener != null && !TextUtils.isEmpty(label)) {
                    // Input is sent from run() on the UI thread, and only when a listener is set
                    // and the label is non-empty.
                    post(this);
                }
                msg = handler.obtainMessage(1);
                msg.arg1 = pointerID;
                handler.sendMessageDelayed(msg, 90L);

                return true;
            case MotionEvent.ACTION_CANCEL:
                stateSet = EMPTY_STATE_SET;
                postInvalidate();
                msg = handler.obtainMessage(3);
                msg.arg1 = pointerID;
                handler.sendMessageDelayed(msg, 90L);
                return true;
        }
    }

    public final void reset() {
        code = 0;
        hintLabel = label = "";
        textBounds = null;
        isTextKey = true;
        postInvalidate();
    }

    public final void setDrawEnabled(boolean isDrawEnabled) {
        this.isDrawEnabled = isDrawEnabled;
    }

    @Override
    public final void run() {
        // Text keys log an analytics event and send the whole label; other keys send the code
        // taken by setLabels, e.g. the label "3" sends 51.
        if (isTextKey) {
            FirebaseAnalytics.logEvent(getContext(), "lbk_use_emoji_strip");
            listener.onTextInput(label);
            keyLogger.recordEmojiKeyReset();
        } else {
            keyLogger.recordKeyStroke();
            listener.onCodeInput(code, 0, 0);
        }
    }

    public final void setLabels(String label, String hintLabel, boolean isTextKey) {
        this.label = label;
        // The label must be non-empty, because codePointAt throws on an empty string.
        code = Character.codePointAt(label, 0);
        this.hintLabel = hintLabel;
        textBounds = null;
        this.isTextKey = isTextKey;
        postInvalidate();
    }

    @Override
    public final void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }
}
