/*
 * Draws its own copy of the text through a cached StaticLayout centred vertically, plus an
 * optional bottom compound drawable, instead of using TextView's own layout. Its measured size
 * ignores the text entirely. Every change that affects how the text looks sets layoutDirty, and
 * the layout is rebuilt at the next draw. Layout requests can be switched off between
 * suspendLayout and resumeLayout.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuggestionTextView extends TextView {

    private CharSequence text;

    private StaticLayout layout;

    private boolean layoutSuppressed;
    /**
     * Set by changes to text, colour, size or bold, and by applyLayout; cleared only in onDraw.
     */
    private boolean layoutDirty;

    public SuggestionTextView(Context context) {
        super(context);
    }

    public SuggestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST or EXACTLY specs and otherwise the
        // suggested minimum. The text is never measured.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With null or empty text nothing is drawn, not even the bottom drawable, and a dirty
        // layout stays dirty.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (layoutDirty) {
            // The layout is 10 px wider than the view and drawn shifted left by 5, so the text
            // stays centred with 5 px of slack on each side. It uses spacing multiplier 1, extra
            // spacing 0 and font padding included.
            layout = new StaticLayout(text, getPaint(), getWidth() + 10,
                    Layout.Alignment.ALIGN_CENTER, 1, 0, true);
            layoutDirty = false;
        }

        // This computes (height - layoutHeight) / 2. For example, 40 and 20 give 10, and the
        // result turns negative when the text is taller than the view.
        int y = getHeight() - layout.getHeight() >> 1;
        canvas.translate(-5, y);
        layout.draw(canvas);
        canvas.translate(5, -y);

        // bottom compound drawable, centred horizontally at the bottom edge
        Drawable[] drawables = getCompoundDrawables();
        // Index 3 of getCompoundDrawables is the bottom drawable. It is centred horizontally by
        // its intrinsic width, with its lower edge resting on the bottom padding.
        if (drawables[3] != null) {
            Drawable drawable = drawables[3];
            int monoIconX = getWidth() - drawable.getIntrinsicWidth() >> 1;
            int monoIconY = getHeight() - getPaddingBottom() - drawable.getIntrinsicHeight();
            canvas.translate(monoIconX, monoIconY);
            drawable.draw(canvas);
            canvas.translate(-monoIconX, -monoIconY);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Super is not called, so only this field is drawn.
        this.text = text;
        this.layoutDirty = true;
        invalidate();
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // The colour goes onto the shared paint, and no redraw is requested here.
        getPaint().setColor(color);
        this.layoutDirty = true;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        this.layoutDirty = true;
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

    /** Empties the cell before the strip is rebuilt: no text, no bold, normal scale. */
    public final void reset() {
        setText("", BufferType.NORMAL);
        setAutoCorrected(false);
        setTextScaleX(1.0f);
    }

    /** New layout params were set: the cached text layout is rebuilt at the next draw. */
    public final void applyLayout() {
        this.layoutDirty = true;
        requestLayout();
        invalidate();
    }

    /** The autocorrecting word is drawn bold. */
    public final void setAutoCorrected(boolean autoCorrected) {
        // The layout is marked dirty and redrawn only when the bold state actually changes.
        if (getPaint().isFakeBoldText() != autoCorrected) {
            getPaint().setFakeBoldText(autoCorrected);
            this.layoutDirty = true;
            invalidate();
        }
    }
}
